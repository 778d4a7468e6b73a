/*
 * Bean for the set-device-wifi confirmation push message, filled by Gson from keys matching its
 * five string fields and inheriting head and the local result code from SuperKBP.
 */
package com.rentara.ikcareapplication.kbp;

/****************************************************************************************
 * -------------设置设备wifi
 *****************************************************************************************/
public class SetDeviceWifiConfirmKBP extends SuperKBP {

    /**
     * version : 版本
     * userName : 用户名
     * method : 回复方式
     * resultCode : 结果码
     * ssid : wifi名
     */

    private String method;
    /**
     * The device's reported result as a String, separate from both the head object and the int
     * myResCode inherited from SuperKBP.
     */
    private String resultCode;
    /**
     * Name of the wifi network the reply refers to.
     */
    private String ssid;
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

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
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

    public String getResultCode() {
        return resultCode;
    }

    public String getSsid() {
        return ssid;
    }
}
