/*
 * Carries a target user name, a video HD value and audio and video codec names as plain strings,
 * each stored and read back unchanged through its accessor pair.
 */
package com.rentara.ikcareapplication.bean.event;

public class HDEvent {
    private String toUserName;
    private String videoHD;
    private String audioCodeC;
    private String vedioCodeC;

    /**
     * The accessor pair spelled VedioHD reads and writes the field videoHD, so bean tools must use
     * the VedioHD spelling.
     */
    public String getVedioHD() {
        return videoHD;
    }

    public void setVedioHD(String vedioHD) {
        this.videoHD = vedioHD;
    }

    public String getAudioCodeC() {
        return audioCodeC;
    }

    public void setAudioCodeC(String audioCodeC) {
        this.audioCodeC = audioCodeC;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getVedioCodeC() {
        return vedioCodeC;
    }

    public void setVedioCodeC(String vedioCodeC) {
        this.vedioCodeC = vedioCodeC;
    }
}
