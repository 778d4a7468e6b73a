package com.rentara.ikcareapplication.bean.ui;

/**
 * A member of a user group. isAdmin is 1 for the group's admin. The natural order puts admins
 * first and keeps the others in their given order.
 */
public class UserGroupMemberBean implements Comparable<UserGroupMemberBean> {

    private String userName;
    private String nickName;
    private String userImage;
    private int isAdmin;

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserImage() {
        return userImage;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    @Override
    public int compareTo(UserGroupMemberBean another) {
        return (another.isAdmin == 1 ? 1 : 0) - (isAdmin == 1 ? 1 : 0);
    }
}
