/*
 * Pairs a device id with a url string, in the same shape as GetLatestImageKBP; nothing here builds
 * or checks the url.
 */
package com.rentara.ikcareapplication.kbp;

public class GetMemoryLineUrlKBP extends SuperKBP {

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
