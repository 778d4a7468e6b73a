/*
 * Declares a class with no fields or methods.
 */
package com.rentara.ikcareapplication.bean;

public class AccessoryBean {
}
