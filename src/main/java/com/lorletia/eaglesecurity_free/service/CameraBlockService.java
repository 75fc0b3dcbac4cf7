/*
 * Holds the device camera open for as long as the service runs, and shows an ongoing notification
 * that opens MainActivity when tapped. onStartCommand opens and locks the camera once and keeps it
 * in a field, so repeated start commands reuse it. It posts notification id 1 when the
 * "icon_indicator" preference is true or missing. onDestroy releases the camera, then cancels that
 * notification only if none of the three protection services is listed as running, since all three
 * post under the same id.
 */
package com.lorletia.eaglesecurity_free.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.lorletia.eaglesecurity_free.MainActivity;
import com.lorletia.eaglesecurity_free.R;

import java.util.List;

public class CameraBlockService extends Service {

    /**
     * Stays null until Camera.open succeeds; a failed open leaves it null, so the next start
     * command tries again.
     */
    Camera camera = null;
    NotificationManager mNotifyMgr;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Holding the camera keeps other apps from using it
            if (camera == null) {
                // Camera.open throws a RuntimeException when the camera is held elsewhere or can't
                // be reached; the empty catch ignores it and the service keeps running without a
                // camera.
                camera = Camera.open();
                camera.lock();
            }
        } catch (Exception e) {
        }
        mNotifyMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences sPref = getSharedPreferences("pref", MODE_PRIVATE);
        if (sPref.getBoolean("icon_indicator", true)) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle(getResources().getString(R.string.protect));
            // Id 1 is shared with the other protection services, so each notify replaces the one
            // notification rather than adding another.
            int mNotificationId = 1;
            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            mBuilder.setContentIntent(pIntent);
            Notification notification = mBuilder.build();
            // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            mNotifyMgr.notify(mNotificationId, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            camera.unlock();
            camera.release();
        } catch (Exception ex) {
        }
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Looks through up to 999 running services for any of the three protection services by
        // class name.
        List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(999);
        Boolean flag = false;
        for (int i = 0; i < rs.size(); i++) {
            ActivityManager.RunningServiceInfo rsi = rs.get(i);
            if (rsi.service.getClassName().equals("com.lorletia.eaglesecurity_free.service.CellCheckingService") ||
                    rsi.service.getClassName().equals("com.lorletia.eaglesecurity_free.service.CameraBlockService") ||
                    rsi.service.getClassName().equals("com.lorletia.eaglesecurity_free.service.MicBlockService"))
                flag = true;
        }
        if (!flag)
            mNotifyMgr.cancel(1);
    }
}
