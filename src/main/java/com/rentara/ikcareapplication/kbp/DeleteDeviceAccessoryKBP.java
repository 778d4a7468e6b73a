/*
 * Identifies one device-accessory binding to remove by its accessory id and device id. These are
 * the same two ids AddDeviceAccessoryKBP holds, without its nickname and contacts fields.
 */
package com.rentara.ikcareapplication.kbp;

/**解除设备元素绑定
 * */
public class DeleteDeviceAccessoryKBP extends SuperKBP {
    /**配件的id*/
    private String accessoryUserName;

    /**设备id*/
    private String deviceUserName;

    public String getAccessoryUserName() {
        return accessoryUserName;
    }

    public void setAccessoryUserName(String accessoryUserName) {
        this.accessoryUserName = accessoryUserName;
    }

    public String getDeviceUserName() {
        return deviceUserName;
    }

    public void setDeviceUserName(String deviceUserName) {
        this.deviceUserName = deviceUserName;
    }
}
