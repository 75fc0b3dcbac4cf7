/*
 * Receives the system's device-admin callbacks for the admin component that DeviceAdminHelper
 * requests and uses for its policy calls.
 */
package com.lorletia.eaglesecurity_free.util;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorletia.eaglesecurity_free.R;

public class EagleDeviceAdmin extends DeviceAdminReceiver {

    void showStatus(Context context, String status) {
        context.getString(R.string.admin_receiver_status, status);
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The system shows this text in its confirmation dialog when the user asks to remove admin
        // rights.
        return context.getString(R.string.admin_receiver_status_disable_warning);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        // Each status callback passes its own resource string to showStatus, which fills it into
        // the admin_receiver_status template.
        showStatus(context, context.getString(R.string.admin_receiver_status_disabled));
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        showStatus(context, context.getString(R.string.admin_receiver_status_enabled));
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        showStatus(context, context.getString(R.string.admin_receiver_status_pw_changed));
    }
}
