/*
 * Carries a list of PushAlertsMessage entries. The setter stores the given list itself, and the
 * getter returns it unchanged; it is null until set.
 */
package com.rentara.ikcareapplication.kbp;

import com.rentara.db.PushAlertsMessage;

import java.util.List;

public class GetAlarmNotificationsKBP extends SuperKBP {

    /**消息对象实体*/
    private List<PushAlertsMessage> alarmNotifications;

    public List<PushAlertsMessage> getAlarmNotifications() {
        return alarmNotifications;
    }

    public void setAlarmNotifications(List<PushAlertsMessage> alarmNotifications) {
        this.alarmNotifications = alarmNotifications;
    }
}
