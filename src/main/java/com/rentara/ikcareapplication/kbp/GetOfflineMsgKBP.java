/*
 * Pairs a group id with an ArrayList of OfflineMessageBean messages. GetGrpOfflineMsgCntKBP gives
 * only a count for a group, while this class carries the messages themselves.
 */
package com.rentara.ikcareapplication.kbp;

import com.rentara.ikcareapplication.bean.ui.OfflineMessageBean;

import java.util.ArrayList;

public class GetOfflineMsgKBP extends SuperKBP{
    //群组id
    private String groupId;

    //消息列表
    private ArrayList<OfflineMessageBean> messages;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public ArrayList<OfflineMessageBean> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<OfflineMessageBean> messages) {
        this.messages = messages;
    }
}
