package com.rentara.ikcareapplication.kbp;

/**
 * The device reports its stream quality: active is "1" for HD, "0" for standard.
 */
public class ClientStreamHDActiveKBP extends SuperKBP {

    private String active;

    public String getActive() {
        return active;
    }
}
