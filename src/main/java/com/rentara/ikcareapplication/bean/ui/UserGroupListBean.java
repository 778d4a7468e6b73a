/*
 * Response holder pairing the inherited result head with a list of user groups, kept by reference
 * without copying.
 */
package com.rentara.ikcareapplication.bean.ui;

import java.util.ArrayList;

public class UserGroupListBean extends SupperBean {
    private ArrayList<UserGroupBean> groupList;

    public ArrayList<UserGroupBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(ArrayList<UserGroupBean> groupList) {
        this.groupList = groupList;
    }
}
