/*
 * Holds five strings for a stream speak state message: version, userName, method, active and
 * autoAnswer. Each field has a plain getter and setter. The active and autoAnswer values are kept
 * as text rather than booleans, so callers compare strings.
 */
package com.rentara.ikcareapplication.kbp;

public class MQTTStreamSpeakActiveStateKBP extends SuperKBP {
  private String version;
  private String userName;
  private String method;
  private String active;
  private String autoAnswer;


	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	public String getAutoAnswer() {
		return autoAnswer;
	}
	public void setAutoAnswer(String autoAnswer) {
		this.autoAnswer = autoAnswer;
	}
}
