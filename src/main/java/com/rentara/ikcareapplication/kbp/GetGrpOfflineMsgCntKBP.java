/*
 * Pairs a group id with an int count of offline messages in that group. The count is 0 until set,
 * and the class cannot tell that default apart from a real zero.
 */
package com.rentara.ikcareapplication.kbp;

public class GetGrpOfflineMsgCntKBP extends SuperKBP {
    //群组id
    private String groupId;

    //群组中用户离线消息数量
    private int userGroupOfflineMsgCount;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getUserGroupOfflineMsgCount() {
        return userGroupOfflineMsgCount;
    }

    public void setUserGroupOfflineMsgCount(int userGroupOfflineMsgCount) {
        this.userGroupOfflineMsgCount = userGroupOfflineMsgCount;
    }
}
