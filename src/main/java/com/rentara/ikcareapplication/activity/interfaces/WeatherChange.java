/*
 * Callback that WeatherChangeRegister invokes through weathChanged, with no arguments.
 */
package com.rentara.ikcareapplication.activity.interfaces;

public interface WeatherChange {
    void weathChanged();
}
