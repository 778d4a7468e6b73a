/*
 * Describes one medication alarm clock: its id, owning device user name, name, period, voice URL
 * and status as strings, plus a list of alarm times. Every value is set and read back unchanged,
 * with no parsing or checks. toString renders all seven fields for logging.
 */
package com.rentara.ikcareapplication.bean.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class MedAlarmClockBean implements Serializable {

    private String medAlarmClockId;
    private String deviceUserName;
    private String medAlarmClockName;
    private String medAlarmClockPeriod;
    private String medAlarmClockVoiceUrl;
    /**
     * Status is kept as text, not as a number or flag, so any test on it compares strings.
     */
    private String alarmClockStatus;

    /**
     * Java serialization of this bean with a non-empty list also needs MedAlarmClockTime to be
     * serializable; otherwise writing the object throws NotSerializableException.
     */
    private ArrayList<MedAlarmClockTime> alarmClockTimes;

    public String getMedAlarmClockId() {
        return medAlarmClockId;
    }

    public void setMedAlarmClockId(String medAlarmClockId) {
        this.medAlarmClockId = medAlarmClockId;
    }

    public String getDeviceUserName() {
        return deviceUserName;
    }

    public void setDeviceUserName(String deviceUserName) {
        this.deviceUserName = deviceUserName;
    }

    public String getMedAlarmClockName() {
        return medAlarmClockName;
    }

    public void setMedAlarmClockName(String medAlarmClockName) {
        this.medAlarmClockName = medAlarmClockName;
    }

    public String getMedAlarmClockPeriod() {
        return medAlarmClockPeriod;
    }

    public void setMedAlarmClockPeriod(String medAlarmClockPeriod) {
        this.medAlarmClockPeriod = medAlarmClockPeriod;
    }

    public String getMedAlarmClockVoiceUrl() {
        return medAlarmClockVoiceUrl;
    }

    public void setMedAlarmClockVoiceUrl(String medAlarmClockVoiceUrl) {
        this.medAlarmClockVoiceUrl = medAlarmClockVoiceUrl;
    }

    public String getAlarmClockStatus() {
        return alarmClockStatus;
    }

    public void setAlarmClockStatus(String alarmClockStatus) {
        this.alarmClockStatus = alarmClockStatus;
    }

    public ArrayList<MedAlarmClockTime> getAlarmClockTimes() {
        return alarmClockTimes;
    }

    public void setAlarmClockTimes(ArrayList<MedAlarmClockTime> alarmClockTimes) {
        this.alarmClockTimes = alarmClockTimes;
    }
    /**
     * Wraps each string field in single quotes, so a null prints as 'null', and appends the list
     * through ArrayList's own toString, which calls toString on each time entry.
     */
    public String toString() {
        return "MedAlarmClockBean{" +
                "medAlarmClockId='" + medAlarmClockId + '\'' +
                ", deviceUserName='" + deviceUserName + '\'' +
                ", medAlarmClockName='" + medAlarmClockName + '\'' +
                ", medAlarmClockPeriod='" + medAlarmClockPeriod + '\'' +
                ", medAlarmClockVoiceUrl='" + medAlarmClockVoiceUrl + '\'' +
                ", alarmClockStatus='" + alarmClockStatus + '\'' +
                ", alarmClockTimes=" + alarmClockTimes +
                '}';
    }
}
