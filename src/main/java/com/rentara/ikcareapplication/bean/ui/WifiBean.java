package com.rentara.ikcareapplication.bean.ui;

/**
 * A Wi-Fi network a device sees; type "0" marks the one it is connected to.
 */
public class WifiBean {

    private String ssid;
    private String type;

    public String getSsid() {
        return ssid;
    }

    public String getType() {
        return type;
    }
}
