package com.lorletia.eaglesecurity_free;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Base of the older screens: reports each screen's start and stop to the analytics tracker.
 */
public class EagleSecurityActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
