package com.rentara.ikcareapplication.bean;

import java.io.Serializable;

/**
 * The head of a server reply: resultCode is 0 on success, else the server's error code.
 */
public class ResultCodeHeadMsg implements Serializable {

    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }
}
