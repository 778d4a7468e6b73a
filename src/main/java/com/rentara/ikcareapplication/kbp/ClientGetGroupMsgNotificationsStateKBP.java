/*
 * Holds a group id and that group's message notification state, both as strings.
 */
package com.rentara.ikcareapplication.kbp;

public class ClientGetGroupMsgNotificationsStateKBP extends SuperKBP {
    private String groupId;
    private String notificationsState;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * The property is notificationState while the field is notificationsState.
     */
    public String getNotificationState() {
        return notificationsState;
    }

    public void setNotificationState(String notificationState) {
        this.notificationsState = notificationState;
    }

    @Override
    public String toString() {
        // Prints only the notification state; groupId is left out.
        return "ClientGetGroupMsgNotificationsStateKBP{" +
                "notificationState='" + notificationsState + '\'' +
                '}';
    }
}
