package com.rentara.ikcareapplication.kbp;

/**
 * A device has a new temperature reading; userName is the device id.
 */
public class NotifyDeviceTemperatureKBP extends SuperKBP {

    private String userName;

    public String getUserName() {
        return userName;
    }
}
