/*
 * Singleton that logs in with a phone number and check code from parameters 0 and 1. It sets both
 * on the inherited client as user name and password, then sends the login, and logs the LoginKBP
 * reply before passing it to the base class. close() discards the shared instance.
 */
package com.rentara.ikcareapplication.data.listener;

import android.util.Log;

import com.rentara.ikcareapplication.kbp.LoginKBP;

public class LoginData extends BaseData<LoginKBP> {

    private static volatile LoginData data;

    private LoginData() {

    }


    public static LoginData getInstance() {
        if (data == null) {
            synchronized (LoginData.class) {
                if (data == null) {
                    data = new LoginData();
                }
            }
        }
        return data;
    }

    @Override
    protected void loadDataRunning() {
        String phoneCode = (String) getParam(0);
        String checkCode = (String) getParam(1);
        // The login call takes no arguments, so the credentials must be set first; reversing these
        // two lines would send the login with whatever user name and password the client held
        // before.
        mKBPClient.setUserNamePassword(phoneCode, checkCode);
        mKBPClient.ClientLogin();
    }

    public void onEventAsync(LoginKBP result) {
        // Logs the reply object's string form before it is passed on.
        Log.d("loginonEventAsync","------------------------------>"+result);
        super.loadResult(result);
    }

    @Override
    public void close() {
        super.close();
        // Clearing the static lets a later getInstance() start a fresh login object.
        data = null;
    }


}
