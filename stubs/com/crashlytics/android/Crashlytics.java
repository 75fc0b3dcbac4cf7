// Stand-in for the Crashlytics SDK (com.crashlytics.android.Crashlytics): keys and exceptions go to logcat.
package com.crashlytics.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Crashlytics {
    private static final Map<String, String> keys = new TreeMap<>();

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    public static synchronized void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal, keys " + keys, throwable);
    }
}
