/*
 * SuperKBP subclass that holds one server address string, read and written through getUrl and
 * setUrl.
 */
package com.rentara.ikcareapplication.kbp;

public class AddMedAlarmClockKBP extends SuperKBP {
    //服务器地址
    private String Url;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
