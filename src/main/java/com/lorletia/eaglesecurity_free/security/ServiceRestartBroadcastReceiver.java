/*
 * Restarts background services on request: a broadcast with action RestartCellDataService starts
 * CellDataService, and one with RestartMicLockService starts MicLockService.
 */
package com.lorletia.eaglesecurity_free.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorletia.eaglesecurity_free.security.service.CellDataService;
import com.lorletia.eaglesecurity_free.security.service.MicLockService;

public class ServiceRestartBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        // The action is compared as an exact string, so any other action starts nothing.
        if (intent.getAction().equals("RestartCellDataService")) {
            Log.d("BroadcastReceiver", "RestartCellDataService");
            context.startService(new Intent(context, CellDataService.class));
        }

        if (intent.getAction().equals("RestartMicLockService")) {
            Log.d("BroadcastReceiver", "RestartMicLockService");
            context.startService(new Intent(context, MicLockService.class));
        }
    }
}
