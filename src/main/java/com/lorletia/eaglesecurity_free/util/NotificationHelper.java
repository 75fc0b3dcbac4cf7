/*
 * Posts a single app notification that opens MainActivity when tapped. buildNotification assembles
 * it on the notify_001 channel with expandable big text. showNotification registers that channel
 * on Android 8 and later, then posts the notification. Both showNotification overloads end in the
 * same post, and the shorter one uses the app name as the title.
 */
package com.lorletia.eaglesecurity_free.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.activity.MainActivity;

public class NotificationHelper {

    public static void showNotification(Context context, String message){
        String appName = context.getResources().getString(R.string.app_name);
        showNotification(context, appName, message);
    }

    public static void showNotification(Context context, String title, String message){
        Notification notification = buildNotification(context, title, message);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            // Registering an existing channel id again does not change its importance, so repeated
            // calls keep the importance set the first time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                mNotificationManager.createNotificationChannel(new NotificationChannel("notify_001", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
            // The fixed id 0 means each new notification replaces the one already shown.
            mNotificationManager.notify(0, notification);
        }
    }

    public static Notification buildNotification(Context context, String title, String message) {
        // On Android 8 and later, "notify_001" is the channel showNotification registers.
        final androidx.core.app.NotificationCompat.Builder builder= new androidx.core.app.NotificationCompat.Builder(context, "notify_001");
        Intent notificationIntent = new Intent(context, MainActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);

        androidx.core.app.NotificationCompat.BigTextStyle bigText = new androidx.core.app.NotificationCompat.BigTextStyle();
        bigText.setBigContentTitle(title);
        bigText.bigText(message);
        bigText.setSummaryText("Eagle Security is running");
        // The notification stays in place after it is tapped.
        builder.setAutoCancel(false);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.cell_icon);
        builder.setContentTitle(title);
        builder.setContentText(message);
        // Priority matters only before Android 8; on later versions the channel's importance
        // decides.
        builder.setPriority(androidx.core.app.NotificationCompat.PRIORITY_MAX);
        builder.setStyle(bigText);
        return builder.build();
    }
}
