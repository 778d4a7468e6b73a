/*
 * Response holder pairing the inherited result head with a group's member list, which is stored
 * and returned as given.
 */
package com.rentara.ikcareapplication.bean.ui;

import java.util.ArrayList;

public class UserGroupDetailBean extends SupperBean {

    private ArrayList<UserGroupMemberBean> groupMemberList;

    public ArrayList<UserGroupMemberBean> getGroupMemberList() {
        return groupMemberList;
    }

    public void setGroupMemberList(ArrayList<UserGroupMemberBean> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }
}
