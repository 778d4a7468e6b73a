/*
 * Holds all of a user's groups as an ArrayList of UserGroupBean, stored by reference. toString
 * prints the list through each element's own toString.
 */
package com.rentara.ikcareapplication.kbp;

import com.rentara.db.UserGroupBean;

import java.util.ArrayList;

public class GetGrpListKBP extends SuperKBP {
    //用户所有的群组列表
    private ArrayList<UserGroupBean> groupList;

    public ArrayList<UserGroupBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(ArrayList<UserGroupBean> groupList) {
        this.groupList = groupList;
    }

    @Override
    public String toString() {
        return "GetGrpListKBP{" +
                "groupList=" + groupList +
                '}';
    }
}
