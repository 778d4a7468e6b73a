package com.rentara.ikcareapplication.bean.alertbean;

import java.io.Serializable;
import java.util.List;

/**
 * A voice reminder of a device: its name, the voice file (URL and file name), weeks (decimal text
 * of a WeekDay bit mask) and the times of day it plays.
 */
public class ReminderBean implements Serializable {

    private String reminderName;
    private String reminderVoiceUrl;
    private String reminderVoiceFile;
    private String weeks;
    private List<ReminderTime> reminderTimes;

    public String getReminderName() {
        return reminderName;
    }

    public void setReminderName(String reminderName) {
        this.reminderName = reminderName;
    }

    public String getReminderVoiceUrl() {
        return reminderVoiceUrl;
    }

    public void setReminderVoiceUrl(String reminderVoiceUrl) {
        this.reminderVoiceUrl = reminderVoiceUrl;
    }

    public String getReminderVoiceFile() {
        return reminderVoiceFile;
    }

    public void setReminderVoiceFile(String reminderVoiceFile) {
        this.reminderVoiceFile = reminderVoiceFile;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public List<ReminderTime> getReminderTimes() {
        return reminderTimes;
    }

    public void setReminderTimes(List<ReminderTime> reminderTimes) {
        this.reminderTimes = reminderTimes;
    }

    /**
     * A time of day, "HH:mm:ss".
     */
    public static class ReminderTime implements Serializable {
        private String reminderTime;

        public String getReminderTime() {
            return reminderTime;
        }

        public void setReminderTime(String reminderTime) {
            this.reminderTime = reminderTime;
        }
    }

    /**
     * Declared by the reminder screen for a list it only clears; it has no members.
     */
    public static class ReminderWeek {
    }
}
