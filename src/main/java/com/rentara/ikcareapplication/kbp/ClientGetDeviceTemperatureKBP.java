/*
 * Holds a list of DevicesConfig entries, each pairing a device id with a temperature string. The
 * list is stored by reference and is null until set.
 */
package com.rentara.ikcareapplication.kbp;

import java.util.List;

public class ClientGetDeviceTemperatureKBP extends SuperKBP {
    private List<DevicesConfig> devices;

    public List<DevicesConfig> getDevices() {
        return devices;
    }

    public void setDevices(List<DevicesConfig> devices) {
        this.devices = devices;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing ClientGetDeviceTemperatureKBP to
     * be created.
     */
    public class DevicesConfig{
        /**设备id*/
        private String deviceUserName;
        /**设备温度*/
        private String temperature;
        public String getTemperature() {
            return temperature;
        }
        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }
        /**
         * The accessor pair for deviceUserName is named getUserName and setUserName, so the
         * property name differs from the field name.
         */
        public String getUserName() {
            return deviceUserName;
        }
        public void setUserName(String userName) {
            this.deviceUserName = userName;
        }
        @Override
        public String toString() {
            // Labels the output with the outer class name and uses userName, which matches the
            // accessors.
            return "ClientGetDeviceTemperatureKBP{" +
                    "userName='" + deviceUserName + '\'' +
                    ", temperature='" + temperature + '\'' +
                    '}';
        }
    }
}
