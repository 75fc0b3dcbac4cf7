/*
 * Keeps the process's application object in a static field so that code without a Context can
 * reach it, its database helper and its app registry. onCreate must run before any static accessor
 * is used, because getContext, getLocalizedString and getRateIntent read that field directly. The
 * class also offers a short toast and a connectivity check.
 */
package com.lorletia.eaglesecurity_free;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.lorletia.eaglesecurity_free.apps.AppRegistry;
import com.lorletia.eaglesecurity_free.event.EventManager;
import com.lorletia.eaglesecurity_free.security.StationManager;
import com.lorletia.eaglesecurity_free.util.DeviceAdminHelper;
import com.lorletia.eaglesecurity_free.util.TimeFormatter;
import com.lorletia.eaglesecurity_free.util.database.DatabaseHelper;
import com.lorletia.eaglesecurity_free.util.hints.HintManager;

/**
 * The Application of both programs; onCreate readies the singletons the newer program reads.
 */
public class EagleApp extends AppDataStorage {
    private static EagleApp instance;
    private DatabaseHelper databaseHelper;
    private AppRegistry appRegistry;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls below, so any of them that reaches getInstance or getContext
        // already finds this object.
        instance = this;
        databaseHelper = new DatabaseHelper(this);
        StationManager.init();
        EventManager.init();
        TimeFormatter.init(this);
        DeviceAdminHelper.init(this);
        HintManager.init(this);
        appRegistry = new AppRegistry();
    }

    public static EagleApp getInstance() {
        return instance;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return instance;
    }

    public static String getLocalizedString(int id) {
        return instance.getString(id);
    }

    public static Intent getRateIntent() {
        // Points at this package's store details page through the market: scheme; the caller
        // starts the intent.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + instance.getPackageName()));
    }

    public void showMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public boolean isOnline() {
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // offline.
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public AppRegistry getAppRegistry() {
        return appRegistry;
    }
}
