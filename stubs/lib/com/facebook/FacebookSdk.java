package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (a sign-in service that can't be had here). The
 * stand-in sign-in needs no set-up, so sdkInitialize does nothing.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
