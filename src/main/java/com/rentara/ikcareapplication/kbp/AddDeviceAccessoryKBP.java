/*
 * Data holder on SuperKBP that pairs a device id with an accessory id. It also keeps the
 * accessory's nickname and emergency contacts, all as strings. GetUserDeviceAccessorysKBP uses
 * this class as the element type of its accessory list.
 */
package com.rentara.ikcareapplication.kbp;

public class AddDeviceAccessoryKBP extends SuperKBP {

    //设备唯一标识
    private String deviceUserName;

    //配件唯一标识
    private String accessoryUserName;

    //配件绰号
    private String accessoryNickName;

    //紧急联系人
    private String emergencyContacts;

    public String getDeviceUserName() {
        return deviceUserName;
    }

    public void setDeviceUserName(String deviceUserName) {
        this.deviceUserName = deviceUserName;
    }

    public String getAccessoryUserName() {
        return accessoryUserName;
    }

    public void setAccessoryUserName(String accessoryUserName) {
        this.accessoryUserName = accessoryUserName;
    }

    public String getAccessoryNickName() {
        return accessoryNickName;
    }

    public void setAccessoryNickName(String accessoryNickName) {
        this.accessoryNickName = accessoryNickName;
    }

    public String getEmergencyContacts() {
        return emergencyContacts;
    }

    /**
     * Kept as a single string; this class applies no format for holding several contacts.
     */
    public void setEmergencyContacts(String emergencyContacts) {
        this.emergencyContacts = emergencyContacts;
    }
}
