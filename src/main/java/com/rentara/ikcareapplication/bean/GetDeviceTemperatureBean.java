/*
 * Carries a list of DeviceName holders, each wrapping one string. The list is stored by reference
 * and stays null until setDevices is called.
 */
package com.rentara.ikcareapplication.bean;

import java.util.List;

public class GetDeviceTemperatureBean {
    private List<DeviceName> devices;

    public List<DeviceName> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceName> devices) {
        this.devices = devices;
    }

    public static class DeviceName{
        private String deviceUserName;

        public void setDeviceUserName(String deviceUserName) {
            this.deviceUserName = deviceUserName;
        }

        public String getDeviceUserName() {
            return deviceUserName;
        }
    }
}
