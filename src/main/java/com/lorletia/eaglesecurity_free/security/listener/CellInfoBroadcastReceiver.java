/*
 * Registers a shared phone-state listener for cell info, cell location and data connection changes
 * whenever this receiver gets a broadcast, but only if coarse location access has not been denied.
 */
package com.lorletia.eaglesecurity_free.security.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

@Deprecated
public class CellInfoBroadcastReceiver extends BroadcastReceiver
{
    TelephonyManager telephonyManager;
    /**
     * Static, so every instance of this receiver uses the same listener object.
     */
    static CellInfoPhoneListener cPhoneStateListener;

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // checkSelfPermission exists only from API 23, so older devices skip the check and always
        // go on to register.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // A denied permission ends the broadcast with nothing registered.
            if (context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED)
            {
                return;
            }
        }

        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // One listener serves every broadcast, so listening again replaces its registration; the
        // field keeps only the TelephonyManager from the latest broadcast.
        if (cPhoneStateListener == null)
            cPhoneStateListener = new CellInfoPhoneListener(telephonyManager);

        telephonyManager.listen(cPhoneStateListener
                ,PhoneStateListener.LISTEN_CELL_INFO
                | PhoneStateListener.LISTEN_CELL_LOCATION
                | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
        );
    }
}
