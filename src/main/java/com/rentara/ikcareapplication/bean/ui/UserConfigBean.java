/*
 * Holds a device user's configuration as ints: humidity, LED, presence and offline notices, notice
 * interval, time telling and temperature. It also holds a status code and a message. addJSONObject
 * copies the device settings into a JSONObject; the accessors apply no range checks.
 */
package com.rentara.ikcareapplication.bean.ui;

import org.json.JSONObject;

public class UserConfigBean extends SupperBean {
    private String deviceUserName;
    /**
     * status and msg are carried here but are not written by addJSONObject.
     */
    private int status;
    private String msg;
    private int humidity;
    private int led;

    private int haspersonNotice;
    /**
     * This interval has an accessor pair but is not among the keys addJSONObject writes.
     */
    private int haspersonNoticeInterval;
    private int nopersonNotice;
    private int offlineNotice;
    private int tellTime;
    private int temperature;


    public String getDeviceUserName() {
        return deviceUserName;
    }

    public void setDeviceUserName(String deviceUserName) {
        this.deviceUserName = deviceUserName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getLed() {
        return led;
    }

    public void setLed(int led) {
        this.led = led;
    }

    public int getHaspersonNotice() {
        return haspersonNotice;
    }

    public void setHaspersonNotice(int haspersonNotice) {
        this.haspersonNotice = haspersonNotice;
    }

    public int getHaspersonNoticeInterval() {
        return haspersonNoticeInterval;
    }

    public void setHaspersonNoticeInterval(int haspersonNoticeInterval) {
        this.haspersonNoticeInterval = haspersonNoticeInterval;
    }

    public int getNopersonNotice() {
        return nopersonNotice;
    }

    public void setNopersonNotice(int nopersonNotice) {
        this.nopersonNotice = nopersonNotice;
    }

    public int getOfflineNotice() {
        return offlineNotice;
    }

    public void setOfflineNotice(int offlineNotice) {
        this.offlineNotice = offlineNotice;
    }

    public int getTellTime() {
        return tellTime;
    }

    public void setTellTime(int tellTime) {
        this.tellTime = tellTime;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /**
     * Puts eight keys named after the fields into the given object and replaces any existing
     * values under those keys; status, msg and haspersonNoticeInterval are not written. Any
     * exception, including a NullPointerException from a null argument, is caught and printed, and
     * keys already put stay in place.
     */
    public static void addJSONObject(JSONObject jsonObject,UserConfigBean deviceProfileBean){
        try{
            // Android's JSONObject.put removes the key when the value is null, so a null
            // deviceUserName leaves no deviceUserName key.
            jsonObject.put("deviceUserName",deviceProfileBean.getDeviceUserName());
            // The int getters are boxed and stored as numbers, so settings never set go out as 0.
            jsonObject.put("humidity",deviceProfileBean.getHumidity());
            jsonObject.put("led",deviceProfileBean.getLed());
            jsonObject.put("haspersonNotice",deviceProfileBean.getHaspersonNotice());
            jsonObject.put("nopersonNotice",deviceProfileBean.getNopersonNotice());
            jsonObject.put("offlineNotice",deviceProfileBean.getOfflineNotice());
            jsonObject.put("tellTime",deviceProfileBean.getTellTime());
            jsonObject.put("temperature",deviceProfileBean.getTemperature());
        }catch (Exception e){e.printStackTrace();}
    }
}
