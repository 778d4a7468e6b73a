/*
 * Holds one user group record and adds two behaviours. Ordering puts groups with a higher
 * isMineGroup value first, with ties sorted by group id. Parcelable support lets a bean travel
 * between Android components. writeToParcel and the Parcel constructor must write and read the
 * same ten fields in the same order. DaoSession registers the class with UserGroupBeanDao.
 */
package com.rentara.db;

import android.os.Parcel;
import android.os.Parcelable;

public class UserGroupBean implements Comparable<UserGroupBean>, Parcelable {
    private Long id;
    private String groupId;
    private String deviceUserName;
    private String groupName;
    private String groupImage;
    private Integer groupMemberCounter;
    private Integer isMineGroup;
    /**
     * Defaults to false so beans made with the no-argument or id-only constructor can be
     * parcelled; the full constructor may still set it to null.
     */
    private Boolean isGuest = false;
    private String grpWeather;
    private String userName;

    public UserGroupBean() {
    }

    public UserGroupBean(Long id) {
        this.id = id;
    }

    public UserGroupBean(Long id, String groupId, String deviceUserName, String groupName, String groupImage, Integer groupMemberCounter, Integer isMineGroup, Boolean isGuest, String grpWeather, String userName) {
        this.id = id;
        this.groupId = groupId;
        this.deviceUserName = deviceUserName;
        this.groupName = groupName;
        this.groupImage = groupImage;
        this.groupMemberCounter = groupMemberCounter;
        this.isMineGroup = isMineGroup;
        this.isGuest = isGuest;
        this.grpWeather = grpWeather;
        this.userName = userName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value. Any non-zero flag byte means true.
     */
    protected UserGroupBean(Parcel in) {
        id=in.readLong();
        groupId=in.readString();
        deviceUserName=in.readString();
        groupName=in.readString();
        groupImage=in.readString();
        groupMemberCounter=in.readInt();
        isMineGroup=in.readInt();
        isGuest=in.readByte()!=0;
        grpWeather=in.readString();
        userName=in.readString();

    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild beans, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<UserGroupBean> CREATOR = new Creator<UserGroupBean>() {
        @Override
        public UserGroupBean createFromParcel(Parcel source) {
            return new UserGroupBean(source);
        }

        @Override
        public UserGroupBean[] newArray(int size) {
            return new UserGroupBean[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDeviceUserName() {
        return deviceUserName;
    }

    public void setDeviceUserName(String deviceUserName) {
        this.deviceUserName = deviceUserName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    public Integer getGroupMemberCounter() {
        return groupMemberCounter;
    }

    public void setGroupMemberCounter(Integer groupMemberCounter) {
        this.groupMemberCounter = groupMemberCounter;
    }

    public Integer getIsMineGroup() {
        return isMineGroup;
    }

    public void setIsMineGroup(Integer isMineGroup) {
        this.isMineGroup = isMineGroup;
    }

    public Boolean getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(Boolean isGuest) {
        this.isGuest = isGuest;
    }

    public String getGrpWeather() {
        return grpWeather;
    }

    public void setGrpWeather(String grpWeather) {
        this.grpWeather = grpWeather;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "UserGroupBean{" +
                "id=" + id +
                ", groupId='" + groupId + '\'' +
                ", deviceUserName='" + deviceUserName + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupImage='" + groupImage + '\'' +
                ", groupMemberCounter=" + groupMemberCounter +
                ", isMineGroup=" + isMineGroup +
                ", isGuest=" + isGuest +
                ", grpWeather='" + grpWeather + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }

    @Override
    public int compareTo(UserGroupBean another) {
        // Higher isMineGroup sorts first. With this at 1 and another at 0, the result is 0 - 1 =
        // -1. Reversed, neither branch matches and 1 is returned. Both isMineGroup values must be
        // non-null, since they are unboxed.
        if (isMineGroup > another.getIsMineGroup()) {
            return (another.getIsMineGroup() - getIsMineGroup());
        } else if (isMineGroup == another.getIsMineGroup()) {
            // Equal flags fall back to ascending groupId; this bean's groupId must be non-null.
            return (groupId.compareTo(another.getGroupId()));
        }
        return 1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id, groupMemberCounter, isMineGroup and isGuest are unboxed here, so each must be
        // non-null; the String fields may be null.
        dest.writeLong(id);
        dest.writeString(groupId);
        dest.writeString(deviceUserName);
        dest.writeString(groupName);
        dest.writeString(groupImage);
        dest.writeInt(groupMemberCounter);
        dest.writeInt(isMineGroup);
        // The Boolean is stored as one byte, 1 for true and 0 for false, to match the readByte
        // check.
        dest.writeByte(isGuest?(byte)1:(byte)0);
        dest.writeString(grpWeather);
        dest.writeString(userName);
    }
}
