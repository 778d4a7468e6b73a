/*
 * Writes one key into the app-private preferences file, picking the typed setter from the value's
 * runtime class; any value that is not an Integer, Boolean, Long or Float is stored as its
 * toString text.
 */
package com.rentara.ikcareapplication.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以值的类型写入应用的 SharedPreferences（与 CarehubApplication 同一文件 "efergy"）
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "efergy";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value is stored as a null string instead of being dereferenced.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
