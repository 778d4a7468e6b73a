package com.rentara.ikcareapplication;

import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.telrerex.kbplibrary.ShadowKBPClient;

import start.Phone;

/** Tests' starting point: an account on the server stand-in, logged in from the app's start. */
public final class SignedIn {

    private SignedIn() {
    }

    /**
     * Registers the account with its care hubs on the server stand-in, taps the launcher icon,
     * types the account into the login screen and logs in; the phone then shows the main screen.
     */
    public static Phone as(String email, String password, String... hubs) {
        ShadowKBPClient.addAccount(email, password);
        for (String hub : hubs) {
            ShadowKBPClient.bindHub(email, hub);
        }
        return logIn(email, password);
    }

    /**
     * Taps the launcher icon and logs in through the login screen with an account the server knows,
     * on a phone whose user chose English in Settings before (a new install starts in Chinese).
     */
    public static Phone logIn(String email, String password) {
        CarehubApplication.setLanguage("en");
        Phone phone = new Phone();
        phone.tapIcon();
        phone.run(1500);
        phone.type(R.id.edit_email, email).type(R.id.edit_password, password);
        phone.click(R.id.btn_login);
        phone.run(1000);
        return phone;
    }
}
