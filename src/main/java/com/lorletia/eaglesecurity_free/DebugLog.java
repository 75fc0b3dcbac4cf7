/*
 * Writes debug key-value lines and errors, with their stack traces, to Logcat under one fixed tag.
 */
package com.lorletia.eaglesecurity_free;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "EagleDebug";

    public static void d(String key, Object value) {
        Log.d(TAG, key + ": " + value);
    }

    public static void e(Throwable ex) {
        Log.e(TAG, String.valueOf(ex.getMessage()), ex);
    }
}
