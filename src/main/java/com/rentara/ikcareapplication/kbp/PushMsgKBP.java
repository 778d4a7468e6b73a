package com.rentara.ikcareapplication.kbp;

/**
 * An alert pushed for a device (userName is the device id). msgCustomContent is JSON text with
 * msgType and uniqueId. forceCreate is set only locally, to make a notification while the app is
 * in front.
 */
public class PushMsgKBP extends SuperKBP {

    private String msgTitle;
    private String msgType;
    private String msgContent;
    private String userName;
    private String msgCustomContent;
    private boolean forceCreate;

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMsgCustomContent() {
        return msgCustomContent;
    }

    public boolean isForceCreate() {
        return forceCreate;
    }

    public void setForceCreate(boolean forceCreate) {
        this.forceCreate = forceCreate;
    }
}
