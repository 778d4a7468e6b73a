/*
 * Pairs a group id with that group's members as UserGroupMemberBean entries. The field and
 * accessors use the concrete ArrayList type, so callers must pass an ArrayList rather than any
 * List.
 */
package com.rentara.ikcareapplication.kbp;

import com.rentara.ikcareapplication.bean.ui.UserGroupMemberBean;

import java.util.ArrayList;

public class GetGrpDetailKBP extends SuperKBP{
    //群组id
    private String groupId;

    //用户群成员列表
    private ArrayList<UserGroupMemberBean> groupMemberList;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public ArrayList<UserGroupMemberBean> getGroupMemberList() {
        return groupMemberList;
    }

    public void setGroupMemberList(ArrayList<UserGroupMemberBean> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }
}
