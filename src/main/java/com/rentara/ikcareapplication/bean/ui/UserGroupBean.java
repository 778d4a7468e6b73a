/*
 * Represents one user group, with its id, owning device user name, name, image, member count,
 * own-group marker and guest flag. Groups can be sorted and passed between Android components as a
 * Parcelable. compareTo puts groups with a larger isMineGroup first and orders ties by groupId.
 * writeToParcel and the protected Parcel constructor must keep the same field order.
 */
package com.rentara.ikcareapplication.bean.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class UserGroupBean implements Comparable<UserGroupBean>,Parcelable {

    /**
     * String fields start as empty strings rather than null, but values set by callers or read
     * from a Parcel may still be null.
     */
    private String groupId = "";
    private String deviceUserName = "";
    private String groupName = "";
    private String groupImage = "";
    private int groupMemberCounter;
    private int isMineGroup = 0;
    private boolean isGuest = false;

    public UserGroupBean(){

    }


    public String getDeviceUserName() {
        return deviceUserName;
    }

    public void setDeviceUserName(String deviceUserName) {
        this.deviceUserName = deviceUserName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public int getGroupMemberCounter() {
        return groupMemberCounter;
    }

    public void setGroupMemberCounter(int groupMemberCounter) {
        this.groupMemberCounter = groupMemberCounter;
    }

    public int getIsMineGroup() {
        return isMineGroup;
    }

    public void setIsMineGroup(int isMineGroup) {
        this.isMineGroup = isMineGroup;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public void setIsGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    @Override
    public int compareTo(UserGroupBean another) {
        // A larger isMineGroup sorts first. For this=1 and other=0 the result is 0-1 = -1, so this
        // comes first; for this=0 and other=1 it is 1, so this comes after. Equal values fall back
        // to String order of groupId.
        return isMineGroup > another.getIsMineGroup()?(another.getIsMineGroup() - getIsMineGroup())
        : ((isMineGroup == another.getIsMineGroup()) ? groupId.compareTo(another.getGroupId()) : 1) ;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, the only case that needs a flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four strings, two ints and one byte, in the exact order the Parcel constructor
        // reads them; a new field must go in the same position in both.
        dest.writeString(this.groupId);
        dest.writeString(this.deviceUserName);
        dest.writeString(this.groupName);
        dest.writeString(this.groupImage);
        dest.writeInt(this.groupMemberCounter);
        dest.writeInt(this.isMineGroup);
        dest.writeByte(this.isGuest ? (byte) 1 : (byte) 0);
    }

    protected UserGroupBean(Parcel in) {
        this.groupId = in.readString();
        this.deviceUserName = in.readString();
        this.groupName = in.readString();
        this.groupImage = in.readString();
        this.groupMemberCounter = in.readInt();
        this.isMineGroup = in.readInt();
        // Any nonzero byte reads back as true, matching the 1/0 written above.
        this.isGuest = in.readByte() != 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a Parcel and
     * to allocate typed arrays.
     */
    public static final Parcelable.Creator<UserGroupBean> CREATOR = new Parcelable.Creator<UserGroupBean>() {
        @Override
        public UserGroupBean createFromParcel(Parcel source) {
            return new UserGroupBean(source);
        }

        @Override
        public UserGroupBean[] newArray(int size) {
            return new UserGroupBean[size];
        }
    };

    public String toString() {
        return "UserGroupBean{" +
                "groupId='" + groupId + '\'' +
                ", deviceUserName='" + deviceUserName + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupImage='" + groupImage + '\'' +
                ", groupMemberCounter=" + groupMemberCounter +
                ", isMineGroup=" + isMineGroup +
                ", isGuest=" + isGuest +
                '}';
    }
}
