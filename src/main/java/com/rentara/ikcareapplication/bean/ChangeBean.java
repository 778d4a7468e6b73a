package com.rentara.ikcareapplication.bean;

/**
 * Posted on EventBus when a group ("groupChange") or its members ("memberChange") changed;
 * changeId is the group id.
 */
public class ChangeBean {

    private String changeType;
    private String changeId;

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public void setChangeId(String changeId) {
        this.changeId = changeId;
    }
}
