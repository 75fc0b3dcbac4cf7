/*
 * Shows an ongoing notification that opens MainActivity while the service runs and removes it when
 * the service stops. onStartCommand posts notification id 1 unless the "icon_indicator" preference
 * is false, and each further start reposts it in place. onDestroy cancels id 1 only when none of
 * the three protection services is still listed as running, because the camera and cell services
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
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.lorletia.eaglesecurity_free.MainActivity;
import com.lorletia.eaglesecurity_free.R;

import java.util.List;

public class MicBlockService extends Service {
    /**
     * Kept in a field so onDestroy can cancel through the same manager.
     */
    NotificationManager mNotifyMgr;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mNotifyMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences sPref = getSharedPreferences("pref", MODE_PRIVATE);
        if (sPref.getBoolean("icon_indicator", true)) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle(getResources().getString(R.string.protect));
            int mNotificationId = 1;
            Intent notificationIntent = new Intent(this, MainActivity.class);
            // Request code 0 and flags 0; tapping the notification opens MainActivity.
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
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Lists up to 999 running services and looks for any of the three protection services by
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
        // Cancels only when no protection service is left to need the shared notification.
        if (!flag)
            mNotifyMgr.cancel(1);
    }
}
