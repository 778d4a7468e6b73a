/*
 * Empty SuperKBP subclass that serves only as a type of its own.
 */
package com.rentara.ikcareapplication.kbp;

public class ClientFormatDeviceSDKBP extends SuperKBP {
}
