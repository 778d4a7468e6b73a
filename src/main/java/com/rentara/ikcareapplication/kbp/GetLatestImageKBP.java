/*
 * Pairs a device id with a url string. GetMemoryLineUrlKBP has the same two fields, but the two
 * classes share no type except SuperKBP.
 */
package com.rentara.ikcareapplication.kbp;

public class GetLatestImageKBP extends SuperKBP {

    private String deviceUserName;
    private String url;

    public String getDeviceUserName() {
        return deviceUserName;
    }

    public void setDeviceUserName(String deviceUserName) {
        this.deviceUserName = deviceUserName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
