/*
 * Shows whether the app is a device admin, offers a button to request admin, and drives two
 * switches. The camera switch writes straight through DeviceAdminHelper, and showAdmin refreshes
 * it whenever an activity result returns; it can only be used while admin is active. The
 * microphone switch works through a binding to MicLockService. Its state is synced when the
 * service connects and whenever the service reports a lock change. The callback is removed before
 * unbinding.
 */
package com.lorletia.eaglesecurity_free.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.service.MicLockService;
import com.lorletia.eaglesecurity_free.util.DeviceAdminHelper;

/**
 * Camera block through device admin and the microphone lock of MicLockService.
 */
public class AdminActivity extends AppCompatActivity implements ServiceConnection, MicLockService.MicLockCallback {
    /**
     * One hour in milliseconds (60 * 60 * 1000 = 3,600,000), passed as the span of a microphone
     * lock.
     */
    static final long LOCK_SPAN = 60 * 60 * 1000L;
    DeviceAdminHelper admin = DeviceAdminHelper.getInstance();
    MicLockService micLock;
    TextView status;
    SwitchMaterial cameraSwitch, micSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        status = findViewById(R.id.adminStatus);
        cameraSwitch = findViewById(R.id.cameraSwitch);
        micSwitch = findViewById(R.id.micSwitch);
        findViewById(R.id.btnAdmin).setOnClickListener(v -> admin.requestAdmin(this));
        cameraSwitch.setOnClickListener(v -> admin.setCameraDisabled(cameraSwitch.isChecked()));
        micSwitch.setOnClickListener(v -> {
            // Started as well as bound, so the lock outlives this screen; unlocking stops it.
            if (micSwitch.isChecked())
                startService(new Intent(this, MicLockService.class));
            // Until the binding connects, micLock is null, so a tap at that point only starts the
            // service and locks nothing.
            if (micLock != null)
                micLock.lockMicrophone(micSwitch.isChecked(), admin.getAudioManager(), LOCK_SPAN);
        });
        // BIND_AUTO_CREATE creates the service if it is not running; micLock is filled in later by
        // onServiceConnected.
        bindService(new Intent(this, MicLockService.class), this, BIND_AUTO_CREATE);
        showAdmin();
    }

    void showAdmin() {
        boolean active = admin.isAdminActive();
        status.setText(active ? R.string.admin_active : R.string.admin_inactive);
        findViewById(R.id.btnAdmin).setVisibility(active ? View.GONE : View.VISIBLE);
        cameraSwitch.setEnabled(active);
        // Shown unchecked whenever admin is inactive, whatever the stored camera state.
        cameraSwitch.setChecked(active && admin.isCameraDisabled());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes after any returned result, whatever the request or result code, so the admin
        // state is reread once the request screen closes.
        showAdmin();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        micLock = ((MicLockService.MicLockBinder) binder).getService();
        micLock.addCallback(this);
        micSwitch.setChecked(micLock.isLocked());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        micLock = null;
    }

    @Override
    public void onLockChanged(boolean locked) {
        // The service may report from another thread, so the switch is updated on the UI thread.
        runOnUiThread(() -> micSwitch.setChecked(locked));
    }

    @Override
    protected void onDestroy() {
        // Removing the callback before unbinding keeps the service from calling into a destroyed
        // screen.
        if (micLock != null)
            micLock.removeCallback(this);
        unbindService(this);
        super.onDestroy();
    }
}
