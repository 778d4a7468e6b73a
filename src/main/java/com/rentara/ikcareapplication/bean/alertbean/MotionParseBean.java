/*
 * Has no fields or methods; instances carry no data.
 */
package com.rentara.ikcareapplication.bean.alertbean;

public class MotionParseBean {
}
