/*
 * Bean for a text message sent to a group, holding the group ID, the text or file reference, and a
 * numeric message type.
 */
package com.rentara.ikcareapplication.kbp;

/****************************************************************************************
 * -------------发送短信给群组
 *****************************************************************************************/
public class SendMsgToGrpKBP extends SuperKBP{

    private String groupId;
    private String msgTxtOrFile;
    /**
     * Declared int, so a missing "msgType" key leaves 0 after Gson parsing.
     */
    private int msgType;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgTxtOrFile() {
        return msgTxtOrFile;
    }

    public void setMsgTxtOrFile(String msgTxtOrFile) {
        this.msgTxtOrFile = msgTxtOrFile;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
