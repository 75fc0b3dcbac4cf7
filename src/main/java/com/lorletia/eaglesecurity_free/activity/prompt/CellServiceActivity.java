package com.lorletia.eaglesecurity_free.activity.prompt;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.crashlytics.android.Crashlytics;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.activity.AnalyticsActivity;
import com.lorletia.eaglesecurity_free.security.service.CellDataService;
import com.lorletia.eaglesecurity_free.util.permission.MapEventListener;
import com.lorletia.eaglesecurity_free.util.permission.PermissionHandler;
import com.lorletia.eaglesecurity_free.util.permission.PermissionRequester;

import java.util.List;

/**
 * Base for screens that use CellDataService. It asks for phone-state and location permissions on
 * every start, binds the service once they are granted, and listens to it while connected.
 */
public abstract class CellServiceActivity extends AnalyticsActivity implements PermissionHandler, MapEventListener {

    private static Thread.UncaughtExceptionHandler crashHandler;
    protected CellDataService cellDataService;
    protected boolean bound;
    protected ServiceConnection connection = new ServiceConnection() {
        @SuppressLint("MissingPermission")
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the binder to be a CellDataBinder, which holds when the service
            // runs in this process.
            CellDataService.CellDataBinder binder = (CellDataService.CellDataBinder) service;

            cellDataService = binder.getService();
            bound = true;

            // cellDataService must be set before this call, because registering goes through it.
            registerCellListener();
            onCellServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
            // cellDataService still refers to the old instance here, so the listener is removed from
            // that instance.
            unregisterCellListener();
            onCellServiceDisconnected();
        }
    };

    @Override
    public void onDenied(List<String> permissions) {
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not already running. bound is set from the
     * request, so a stop before the connection comes still unbinds.
     */
    @Override
    public void onGranted() {
        Intent intent = new Intent(this, CellDataService.class);
        bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashes are logged first and then passed to the handler that was current when onCreate
        // ran. If there was none, the process exits with status 2. Each onCreate wraps whatever
        // handler is current at that moment, unless it is the one an earlier onCreate set.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultHandler != null && defaultHandler == crashHandler)
            return;
        Thread.setDefaultUncaughtExceptionHandler(crashHandler = (thread, throwable) -> {
            Crashlytics.logException(throwable);
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            } else {
                System.exit(2);
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION};

        // Asked in onStart so the check repeats whenever the screen becomes visible again; binding
        // happens in onGranted.
        requestPermissions(this, getResources().getString(R.string.exception_no_permissions), permissions);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Unbinds when bound or binding, and stops listening. The next onStart binds again through
        // the permission request.
        if (bound) {
            if (cellDataService != null)
                unregisterCellListener();
            unbindService(connection);
            bound = false;
        }
    }

    @Override
    public void onStoredCellsLoaded(int cellCount) {
    }

    public abstract void onCellServiceConnected();

    public abstract void onCellServiceDisconnected();

    protected void registerCellListener() {
        cellDataService.addListener(this);
    }

    protected void unregisterCellListener() {
        cellDataService.removeListener(this);
    }

    @Override
    public void requestPermissions(Context context, String exceptionTextMessage, String... permissions) {
        PermissionRequester.requestPermissions(this, context, exceptionTextMessage, permissions);
    }
}
