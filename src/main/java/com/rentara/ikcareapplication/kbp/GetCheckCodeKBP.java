package com.rentara.ikcareapplication.kbp;

/**
 * Reply to ClientGetCheckCode with the code sent to the account's e-mail.
 */
public class GetCheckCodeKBP extends SuperKBP {

    private String checkCode;

    public String getCheckCode() {
        return checkCode;
    }
}
