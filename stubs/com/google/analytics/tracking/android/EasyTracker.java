// Stand-in for Google Analytics' EasyTracker, which no registry serves: instead of sending hits it
// keeps the names of the screens that were started and not stopped yet.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EasyTracker {
    private static EasyTracker instance;
    private final List<String> openScreens = new ArrayList<>();

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) instance = new EasyTracker();
        return instance;
    }

    public synchronized void activityStart(Activity activity) {
        openScreens.add(activity.getClass().getName());
    }

    public synchronized void activityStop(Activity activity) {
        openScreens.remove(activity.getClass().getName());
    }
}
