/*
 * Holds the high and low alert bounds as two strings behind plain getters and setters, and is
 * Serializable so it can be written out whole.
 */
package com.rentara.ikcareapplication.bean.alertbean;

import java.io.Serializable;

/**
 * Temperature alert bounds, whole degrees Celsius as text.
 */
public class TempBean implements Serializable {

    /**
     * Stored as given, null included; no check ties it to the low bound.
     */
    private String high_temperature;
    private String low_temperature;

    public String getHigh_temperature() {
        return high_temperature;
    }

    public void setHigh_temperature(String high_temperature) {
        this.high_temperature = high_temperature;
    }

    public String getLow_temperature() {
        return low_temperature;
    }

    public void setLow_temperature(String low_temperature) {
        this.low_temperature = low_temperature;
    }
}
