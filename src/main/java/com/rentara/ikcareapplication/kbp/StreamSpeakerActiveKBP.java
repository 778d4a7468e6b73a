/*
 * Bean for a stream speaker status push message, holding the action, the auto-answer setting and
 * the target user as strings.
 */
package com.rentara.ikcareapplication.kbp;

/****************************************************************************************
 * -------------流广播设备状态信息
 *****************************************************************************************/
public class StreamSpeakerActiveKBP extends SuperKBP{

    private String active;
    /**
     * Kept as a String, so callers compare it as text rather than as a boolean.
     */
    private String autoAnswer;
    private String toUserName;

    public void setActive(String active) {
        this.active = active;
    }

    public void setAutoAnswer(String autoAnswer) {
        this.autoAnswer = autoAnswer;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getActive() {
        return active;
    }

    public String getAutoAnswer() {
        return autoAnswer;
    }

    public String getToUserName() {
        return toUserName;
    }
}
