package com.rentara.ikcareapplication.kbp;

/**
 * Pushed once a care hub has been bound to the account; userName is the device id.
 */
public class AddFriendConfirmKBP extends SuperKBP {

    private String userName;

    public String getUserName() {
        return userName;
    }
}
