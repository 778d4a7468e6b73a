package com.rentara.ikcareapplication.kbp;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to ClientGetOfflineMsg: the group messages sent while the user was offline.
 */
public class getOfflineMessageKBP extends SuperKBP {

    private List<Messages> messages;

    public List<Messages> getMessages() {
        return messages;
    }

    /**
     * One group message, with the same fields as a RecvAudMsg push; msgContent is the URL of the
     * voice file.
     */
    public static class Messages implements Serializable {
        private String groupId;
        private String fromUserName;
        private String fromNickName;
        private String msgType;
        private String msgContent;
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
}
