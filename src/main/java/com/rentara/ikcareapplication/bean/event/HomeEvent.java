/*
 * Has no fields or methods; an instance carries no data.
 */
package com.rentara.ikcareapplication.bean.event;

public class HomeEvent {
}
