/*
 * Holds a requested recording length and an on or off flag for manual recording, both as strings.
 */
package com.rentara.ikcareapplication.kbp;

public class ClientManualRecordingKBP  extends SuperKBP{
    /**期望录音的长度*/
    private String length;

    /**开启或者关闭录音*/
    private String active;

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    /**
     * The length is text; no unit or range is enforced here.
     */
    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }
}
