/*
 * Thin static pass-throughs to android.util.Log at debug, info and error levels; only the
 * one-argument d uses the fixed tag, and every other method takes the caller's tag.
 */
package com.rentara.ikcareapplication.util;

import android.util.Log;

/**
 * 日志工具：android.util.Log 的封装
 */
public class Loggers {
    private static final String TAG = "carehub";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
