/*
 * Bean for a voice message sent to a group, filled by Gson from JSON keys matching its seven
 * string fields and inheriting head and the local result code from SuperKBP. Every field, numeric
 * ones included, is held as a String.
 */
package com.rentara.ikcareapplication.kbp;

/****************************************************************************************
 * -------------发送语音消息给群组
 *****************************************************************************************/
public class SendAudMsgToGrpKBP extends SuperKBP{

    /**
     * Duration arrives as a String, so any arithmetic on it needs an explicit conversion first.
     */
    private String duration;
    private String fileName;
    private String fileType;
    private String msgContent;
    /**
     * Same key name as in SendMsgToGrpKBP, so one JSON shape can carry either text or a file
     * reference.
     */
    private String msgTxtOrFile;
    /**
     * A String here, whereas SendMsgToGrpKBP declares msgType as an int.
     */
    private String msgType;
    private String toUserName;

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setMsgTxtOrFile(String msgTxtOrFile) {
        this.msgTxtOrFile = msgTxtOrFile;
    }

    public String getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getMsgTxtOrFile() {
        return msgTxtOrFile;
    }
}
