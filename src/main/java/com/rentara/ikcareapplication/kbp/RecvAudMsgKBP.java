/*
 * Holds one received group voice message as nine read-only strings beside the inherited SuperKBP
 * fields; ApplicationUtils.getChatByRecvAudMsgKBP copies them into a Chat.
 */
package com.rentara.ikcareapplication.kbp;

/**
 * A voice message sent to a group; msgContent is the URL of the voice file.
 */
public class RecvAudMsgKBP extends SuperKBP {

    private String groupId;
    private String fromUserName;
    private String fromNickName;
    /**
     * When this text is not a whole number, makeChat in ApplicationUtils treats the message as
     * voice.
     */
    private String msgType;
    private String msgContent;
    /**
     * makeChat does not use this name; it gives the Chat a new local voice path instead.
     */
    private String fileName;
    private String duration;
    private String msgTime;
    private String msgId;

    public String getGroupId() {
        return groupId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDuration() {
        return duration;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getMsgId() {
        return msgId;
    }
}
