package com.lorletia.eaglesecurity_free.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorletia.eaglesecurity_free.service.CameraBlockService;
import com.lorletia.eaglesecurity_free.service.CellCheckingService;
import com.lorletia.eaglesecurity_free.service.MicBlockService;

/**
 * Restarts protection after a reboot when "start_on_load" is set. Cell checking then always
 * starts; camera and mic blocking start only when their flags in the "pref" file are set.
 */
public class OnBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sPref = context.getSharedPreferences("pref",Context.MODE_PRIVATE);
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && sPref.getBoolean("start_on_load", false)) {
            Intent serviceIntent = new Intent(context, CellCheckingService.class);
            context.startService(serviceIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            // Both flags default to false, so a missing preference leaves that service off.
            if (sPref.getBoolean("camera_service_on",false)){
                context.startService(new Intent(context, CameraBlockService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
            if (sPref.getBoolean("mic_service_on",false)){
                context.startService(new Intent(context, MicBlockService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        }
    }
}
