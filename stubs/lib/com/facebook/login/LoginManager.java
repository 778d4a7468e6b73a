package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.security.SecureRandom;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service that can't be had here). It
 * signs in one local stand-in account: a 15-digit user id and a token that it makes up at the
 * first sign-in and keeps until logOut. logInWithReadPermissions shows no screen and grants every
 * permission asked: it answers the callback registered last with onSuccess, on the main thread.
 */
public class LoginManager {

    private static LoginManager instance;

    private final SecureRandom random = new SecureRandom();
    private FacebookCallback<LoginResult> callback;
    private AccessToken account;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (account == null) {
            String userId = String.valueOf(100000000000000L + (random.nextLong() >>> 1) % 900000000000000L);
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < 32; i++) {
                token.append(Character.forDigit(random.nextInt(16), 16));
            }
            account = new AccessToken(token.toString(), userId);
        }
        final LoginResult result = new LoginResult(account);
        final FacebookCallback<LoginResult> answer = callback;
        if (answer != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    answer.onSuccess(result);
                }
            });
        }
    }

    public void logOut() {
        account = null;
    }
}
