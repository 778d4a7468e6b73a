package com.rentara.ikcareapplication.kbp;

/**
 * State of the push channel for the current device (mqtt_MqState), as a string code.
 */
public class MqStateKBP extends SuperKBP {

    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }
}
