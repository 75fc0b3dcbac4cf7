/*
 * Keeps the microphone muted for a span of milliseconds. lockMicrophone starts a loop on an io
 * thread that mutes again whenever the microphone is found unmuted and keeps a notification
 * showing. When the span passes or the lock is cleared, the loop unmutes, cancels the notification
 * and calls unlockMicrophone. locked, lockCount and the notification flags are shared between the
 * calling thread and the loop. unlockMicrophone stops the service and tells callbacks, and
 * onDestroy sends a restart broadcast unless stopping is set.
 */
package com.lorletia.eaglesecurity_free.security.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.activity.AdminActivity;
import com.lorletia.eaglesecurity_free.util.TimeFormatter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MicLockService extends Service
{
    IBinder binder = new MicLockBinder();

    public interface MicLockCallback
    {
        void onLockChanged(boolean locked);
    }

    public class MicLockBinder extends Binder
    {
        public MicLockService getService()
        { return MicLockService.this; }
    }

    /**
     * The polling loop of the latest lock runs while this is true. It is cleared when the span
     * expires, by unlockMicrophone, or by lockMicrophone(false).
     */
    private boolean locked;
    /**
     * Counts the locks; a loop whose lock is no longer the latest ends without unlocking.
     */
    private int lockCount = 0;
    /**
     * Copy-on-write, so the loop thread can notify while other threads add or remove callbacks.
     */
    private Set<MicLockCallback> callbacks;
    Scheduler scheduler;

    /**
     * True once a lock notification is posted; reset by unlockMicrophone.
     */
    private boolean notified = false;
    /**
     * True once the notification reporting another app's access is posted.
     */
    private boolean warned = false;
    /**
     * Stays false below API 26, so the version check runs again on each lock.
     */
    private boolean channelCreated = false;
    /**
     * Set by unlockMicrophone and cleared by the next lock, so onDestroy skips the restart
     * broadcast after a deliberate unlock.
     */
    private boolean stopping = false;

    public MicLockService()
    {
        callbacks = new CopyOnWriteArraySet<>();
    }

    public void addCallback(MicLockCallback callback)
    {
        callbacks.add(callback);
    }

    private void notifyCallbacks(boolean locked)
    {
        for (MicLockCallback callback: callbacks)
        {
            callback.onLockChanged(locked);
        }
    }

    public boolean isLocked()
    {
        return locked;
    }

    /**
     * Called every loop pass, about every 10 ms. After the first post it posts again only once,
     * when unmuted first turns true. Example: the first pass posts a plain notice, a later
     * intrusion posts the warning text and sets warned, and all further passes return early.
     */
    private void showLockNotification(boolean unmuted, Date until)
    {
        if(notified)
        {
            if(unmuted == false)
                return;
            if(warned)
                return;
        }

        Context context = this;

        // The channel id matches the one createNotificationChannel registers, and the fixed id 101
        // makes each new post replace the previous one.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "eagle_security")
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle("Microphone is locked until " + TimeFormatter.formatTime(until))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        if(unmuted == true)
        {
            builder.setContentText("Some application(s) tried to use microphone");
            warned = true;
        }

        builder.setContentIntent(createPendingIntent());

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        notificationManager.notify(101, builder.build());

        notified = true;
    }

    private void createNotificationChannel()
    {
        if(channelCreated == true)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Create the NotificationChannel
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_subtitle);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("eagle_security", name, importance);
            channel.setDescription(description);

            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

            channelCreated = true;
        }
    }

    private PendingIntent createPendingIntent()
    {
        Intent resultIntent = new Intent(this, AdminActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        return resultPendingIntent;
    }

    private void cancelNotification()
    {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancel(101);
    }

    /**
     * With lock true, incrementing lockCount gives this loop an id so that older loops stop. With
     * lock false, locked is cleared and unlockMicrophone runs at once.
     */
    public void lockMicrophone(boolean lock, AudioManager audioManager, long span)
    {
        createNotificationChannel();
        this.locked = lock;

        if(lock == true)
        {
            stopping = false;
            int lockId = ++lockCount;
            Date start = new Date();
            long startTime = start.getTime();

            scheduler = Schedulers.io();

            Observable.create((ObservableOnSubscribe<Object>) e -> {
                boolean intruderInteracted = false;
                // Example: lock A gets id 1 and lock B gets id 2; A's loop sees 1 != 2, leaves,
                // and returns below without unmuting, while B's loop continues.
                while(locked && lockId == lockCount)
                {
                    Thread.sleep(10);

                    Date sampled = new Date();
                    long sampledTime = sampled.getTime();
                    long elapsed = sampledTime - startTime;

                    // Example: a span of 60000 ends the loop about 60 s after the start; the loop
                    // condition then fails at the next check.
                    if(elapsed > span)
                    {
                        locked = false;
                        continue;
                    }

                    if (audioManager.isMicrophoneMute() == false)
                    {
                        e.onNext("unmuted externally");
                        audioManager.setMicrophoneMute(true);

                        // This method does not mute the microphone itself, so the first pass may
                        // find it unmuted and mute it. Unmutes in the first second are therefore
                        // not counted as another app's access.
                        if(elapsed > 1000)
                            intruderInteracted = true;
                    }

                    Date until = new Date(startTime + span);

                    showLockNotification(intruderInteracted, until);
                }

                // A superseded loop leaves the microphone, notification and callbacks to the newer
                // lock.
                if(lockId != lockCount)
                    return;

                // The microphone is unmuted whenever the latest lock's loop ends, whichever path
                // cleared locked.
                audioManager.setMicrophoneMute(false);
                cancelNotification();
                e.onNext("unmuted in app");
                unlockMicrophone();
                e.onComplete();
            })
            .observeOn(scheduler)
            .subscribeOn(scheduler)
            .subscribe(v -> { });
        }
        else
        {
            unlockMicrophone();
        }
    }

    /**
     * Resetting notified and warned lets the next lock post a fresh notification. stopping makes
     * onDestroy skip the restart broadcast.
     */
    public void unlockMicrophone()
    {
        stopping = true;
        stopSelf();

        notifyCallbacks(false);

        notified = false;
        warned = false;
        locked = false;
    }

    public void removeCallback(MicLockCallback callback)
    {
        callbacks.remove(callback);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        cancelNotification();

        if(stopping)
            return;

        Intent intent = new Intent("RestartMicLockService");

        sendBroadcast(intent);
    }
}
