/*
 * Gives subclasses a Firebase Analytics handle, created in onCreate, and a helper that logs a
 * named event without parameters.
 */
package com.lorletia.eaglesecurity_free.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Base screen that reports events to Firebase Analytics.
 */
public abstract class AnalyticsActivity extends AppCompatActivity {
    protected FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Valid only after onCreate has run, since firebaseAnalytics is null before that.
     */
    protected void logEvent(String name) {
        firebaseAnalytics.logEvent(name, null);
    }
}
