/*
 * Holds a target user name, audio and video codec strings and an HD setting for a stream
 * invitation, all as strings.
 */
package com.rentara.ikcareapplication.kbp;

public class InviteStreamKBP extends SuperKBP {

	private String toUserName;
	private String audioCodeC;
	private String vedioCodeC;
	private String videoHD;
	/**
	 * The field is videoHD but the accessors spell it VedioHD, so the bean property is vedioHD.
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
