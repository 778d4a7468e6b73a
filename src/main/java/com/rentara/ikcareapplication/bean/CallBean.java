package com.rentara.ikcareapplication.bean;

/**
 * A device calling while the app is in front, posted on EventBus; callId is the device id.
 */
public class CallBean {

    private String callId;
    private String title;
    private String messageContent;

    public CallBean(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }
}
