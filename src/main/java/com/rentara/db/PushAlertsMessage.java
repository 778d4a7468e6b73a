/*
 * Plain data holder for one row of PUSH_ALERTS_MESSAGE. PushAlertsMessageDao passes cursor columns
 * into the nine-argument constructor and binds the getters' values when writing, and Serializable
 * lets the whole object travel in Java serialized form. Every field is a nullable reference, and
 * all but id are strings.
 */
package com.rentara.db;

import java.io.Serializable;

/**
 * Entity registered with PushAlertsMessageDao. The server's alarm notifications are read into it
 * by Gson (field names are the JSON keys) and stored as they come; it also travels as the
 * Serializable extra "pushMessage". msgType holds the AlertsType code, createTime reads
 * "yyyy-MM-dd HH:mm..." and temperature whole degrees Celsius.
 */
public class PushAlertsMessage implements Serializable {
    /**
     * Null until the object is inserted; PushAlertsMessageDao then sets it to the new row id, and
     * getKey returns it.
     */
    private Long id;
    private String userName;
    private String msgType;
    private String alarmId;
    /**
     * Stored as text, so a SQL comparison or ORDER BY on it works on strings: "9" sorts after
     * "10".
     */
    private String temperature;
    /**
     * Also text in the table; ordering by it is chronological only while every value uses the same
     * zero-padded format.
     */
    private String createTime;
    private String msgContent;
    private String deviceNickName;
    private String normalImgUrl;

    /**
     * Leaves every field null.
     */
    public PushAlertsMessage() {
    }

    /**
     * Parameter order is the table's column order; PushAlertsMessageDao.readEntity passes values
     * in exactly this order, so reordering two String parameters here would swap fields without
     * any compile error.
     */
    public PushAlertsMessage(Long id, String userName, String msgType, String alarmId, String temperature, String createTime, String msgContent, String deviceNickName, String normalImgUrl) {
        this.id = id;
        this.userName = userName;
        this.msgType = msgType;
        this.alarmId = alarmId;
        this.temperature = temperature;
        this.createTime = createTime;
        this.msgContent = msgContent;
        this.deviceNickName = deviceNickName;
        this.normalImgUrl = normalImgUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getDeviceNickName() {
        return deviceNickName;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    public String getNormalImgUrl() {
        return normalImgUrl;
    }

    public void setNormalImgUrl(String normalImgUrl) {
        this.normalImgUrl = normalImgUrl;
    }
}
