/*
 * Plain holder for two string fields, each null until its setter is called.
 */
package com.rentara.ikcareapplication.bean;

public class MsgCustomContentBean {
    private String msgType;
    private String uniqueId;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
