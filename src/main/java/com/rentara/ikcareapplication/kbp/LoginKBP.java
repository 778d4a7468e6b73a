package com.rentara.ikcareapplication.kbp;

/**
 * Reply to ClientLogin: userId is the account's numeric id as decimal text.
 */
public class LoginKBP extends SuperKBP {

    private String userId;

    public String getUserId() {
        return userId;
    }
}
