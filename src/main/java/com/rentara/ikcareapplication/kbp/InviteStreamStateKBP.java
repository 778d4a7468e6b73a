package com.rentara.ikcareapplication.kbp;

/**
 * Stream state of a device (InviteStreamStatus): userName is the device id, and resultCode "0"
 * means the stream is up.
 */
public class InviteStreamStateKBP extends SuperKBP {

    private String userName;
    private String resultCode;

    public String getUserName() {
        return userName;
    }

    public String getResultCode() {
        return resultCode;
    }
}
