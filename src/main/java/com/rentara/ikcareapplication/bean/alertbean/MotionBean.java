package com.rentara.ikcareapplication.bean.alertbean;

import java.io.Serializable;

/**
 * A motion (or no-motion) alert period: "HH:mm:ss" start and end, and weeks, the decimal text of
 * a WeekDay bit mask.
 */
public class MotionBean implements Serializable {

    private String startTime;
    private String endTime;
    private String weeks;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }
}
