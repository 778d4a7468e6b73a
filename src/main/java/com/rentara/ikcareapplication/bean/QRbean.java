package com.rentara.ikcareapplication.bean;

import java.io.Serializable;

/**
 * A scanned accessory QR code; userName is the accessory's id.
 */
public class QRbean implements Serializable {

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
