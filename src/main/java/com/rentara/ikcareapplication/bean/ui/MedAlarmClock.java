/*
 * Wraps only a list of alarm clock times; the setter keeps the given list and the getter returns
 * that same list.
 */
package com.rentara.ikcareapplication.bean.ui;

import java.util.ArrayList;

public class MedAlarmClock {

    private ArrayList<MedAlarmClockTime> alarmClockTimes;

    public ArrayList<MedAlarmClockTime> getAlarmClockTimes() {
        return alarmClockTimes;
    }

    public void setAlarmClockTimes(ArrayList<MedAlarmClockTime> alarmClockTimes) {
        this.alarmClockTimes = alarmClockTimes;
    }
}
