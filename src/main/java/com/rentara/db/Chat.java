/*
 * Holds one chat message record as a mutable bean: sender and user names, an optional group id,
 * upload and read markers, a numeric creation time, message type, content, attached file name, a
 * text time, a duration and a message id. DaoSession registers it with ChatDao, which stores and
 * loads instances. The class only carries the values and adds no checks of its own.
 */
package com.rentara.db;

public class Chat {
    /**
     * Boxed so it can be null; the no-argument and id-only constructors leave the other fields
     * null.
     */
    private Long id;
    private String sendUser;
    private String userName;
    private String chatUser;
    private String groupId;
    /**
     * isUpload and isRead are Integers rather than booleans, so any number or null is accepted;
     * nothing in this class restricts their values.
     */
    private Integer isUpload;
    private Integer isRead;
    /**
     * Creation time as a Long, while msgTime holds a time as a String; nothing in this class keeps
     * the two in step.
     */
    private Long createDate;
    private String nickName;
    private String fromUserName;
    private Integer msgType;
    private String msgContent;
    private String fileName;
    private String msgTime;
    /**
     * Kept as text, not a number; any conversion is left to the callers.
     */
    private String duration;
    private String msgId;
    /**
     * A String despite the flag-like name, so callers compare text rather than test a boolean.
     */
    private String isSuccess;

    public Chat() {
    }

    public Chat(Long id) {
        this.id = id;
    }

    /**
     * Takes all 17 fields positionally in declared order; twelve are Strings and three are
     * Integers, so swapping two arguments of the same type compiles and silently stores values in
     * the wrong fields.
     */
    public Chat(Long id, String sendUser, String userName, String chatUser, String groupId, Integer isUpload, Integer isRead, Long createDate, String nickName, String fromUserName, Integer msgType, String msgContent, String fileName, String msgTime, String duration, String msgId, String isSuccess) {
        this.id = id;
        this.sendUser = sendUser;
        this.userName = userName;
        this.chatUser = chatUser;
        this.groupId = groupId;
        this.isUpload = isUpload;
        this.isRead = isRead;
        this.createDate = createDate;
        this.nickName = nickName;
        this.fromUserName = fromUserName;
        this.msgType = msgType;
        this.msgContent = msgContent;
        this.fileName = fileName;
        this.msgTime = msgTime;
        this.duration = duration;
        this.msgId = msgId;
        this.isSuccess = isSuccess;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSendUser() {
        return sendUser;
    }

    public void setSendUser(String sendUser) {
        this.sendUser = sendUser;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getChatUser() {
        return chatUser;
    }

    public void setChatUser(String chatUser) {
        this.chatUser = chatUser;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Integer getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(Integer isUpload) {
        this.isUpload = isUpload;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
}
