/*
 * Holds one device's settings as strings: its id and nickname, and notice settings for when
 * someone is present, when no one is present and when the device goes offline. It also keeps the
 * time announcement setting, the indicator light setting and the home address. Each field is a
 * plain string with a getter and setter, and nothing parses or checks the values.
 */
package com.rentara.ikcareapplication.kbp;

/**
 * Asks tools that recognise the ALL key to report no warnings for this class.
 */
@SuppressWarnings("ALL")
public class GetDeviceConfigKBP extends SuperKBP {
    /** 终端ID*/
    private String deviceUserName;

    /** 设备昵称*/
    private String deviceNickName;

    /** 有人通知设置*/
    private String haspersonNotice;

    /** 无人通知设置*/
    private String nopersonNotice;

    /** 离线通知设置*/
    private String offlineNotice;

    /** 报时设置*/
    private String tellTime;

    /** 指示灯设置*/
    private String led;

    /** 家庭地址*/
    private String address;


    public String getDeviceUserName() {
        return deviceUserName;
    }

    public void setDeviceUserName(String deviceUserName) {
        this.deviceUserName = deviceUserName;
    }

    public String getDeviceNickName() {
        return deviceNickName;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    /**
     * Get and set the notice setting used when someone is present; any text is accepted.
     */
    public String getHaspersonNotice() {
        return haspersonNotice;
    }

    public void setHaspersonNotice(String haspersonNotice) {
        this.haspersonNotice = haspersonNotice;
    }

    /**
     * Get and set the notice setting used when no one is present; its format is not checked here.
     */
    public String getNopersonNotice() {
        return nopersonNotice;
    }

    public void setNopersonNotice(String nopersonNotice) {
        this.nopersonNotice = nopersonNotice;
    }

    public String getOfflineNotice() {
        return offlineNotice;
    }

    public void setOfflineNotice(String offlineNotice) {
        this.offlineNotice = offlineNotice;
    }

    public String getTellTime() {
        return tellTime;
    }

    public void setTellTime(String tellTime) {
        this.tellTime = tellTime;
    }

    public String getLed() {
        return led;
    }

    public void setLed(String led) {
        this.led = led;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
