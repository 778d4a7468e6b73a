/*
 * Bean for the manual recording push message, filled by Gson from JSON keys that match its five
 * string fields, and inheriting head and the local result code from SuperKBP.
 */
package com.rentara.ikcareapplication.kbp;

/****************************************************************************************
 * -------------手动存储到用户数据库
 *****************************************************************************************/
public class ManualRecordingKBP extends SuperKBP {
    /**
     * version : 版本
     * userName : 用户名
     * method : 管理方式
     * active : 动作
     * length : 长度
     */

    private String active;
    /**
     * Kept as a String, so callers must convert it themselves if they need a number.
     */
    private String length;
    /**
     * When the whole message JSON is parsed into this bean, this receives that message's own
     * "method" value.
     */
    private String method;
    private String userName;
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getVersion() {
        return version;
    }

    public String getUserName() {
        return userName;
    }

    public String getMethod() {
        return method;
    }

    public String getActive() {
        return active;
    }

    public String getLength() {
        return length;
    }
}
