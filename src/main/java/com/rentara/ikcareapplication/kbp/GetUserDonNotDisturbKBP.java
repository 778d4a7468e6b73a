package com.rentara.ikcareapplication.kbp;

/**
 * Reply to ClientGetUserDonNotDisturb: the account's do-not-disturb setting, "1" on, "0" off.
 */
public class GetUserDonNotDisturbKBP extends SuperKBP {

    private String donotDisturb;

    public String getDonotDisturb() {
        return donotDisturb;
    }
}
