/*
 * No fields of its own; it only names a type over SuperKBP.
 */
package com.rentara.ikcareapplication.kbp;

public class DelDeviceBindKBP extends SuperKBP {
}
