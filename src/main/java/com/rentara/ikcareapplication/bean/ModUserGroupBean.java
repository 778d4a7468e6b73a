package com.rentara.ikcareapplication.bean;

/**
 * The group profile being edited on the device settings screen.
 */
public class ModUserGroupBean {

    private String groupId;
    private String groupName;
    private String groupImage;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }
}
