/*
 * Receives cell, signal, service and data connection callbacks and passes each one unchanged to
 * the base PhoneStateListener, so an event does nothing beyond what the base class does. The
 * constructor ignores its TelephonyManager argument.
 */
package com.lorletia.eaglesecurity_free.security.listener;

import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.lorletia.eaglesecurity_free.security.StationManager;

import java.util.List;

@Deprecated
public class CellInfoPhoneListener extends PhoneStateListener
{
    public CellInfoPhoneListener(TelephonyManager manager)
    {
        // The returned instance is discarded, so only whatever getInstance does by itself results
        // from this call.
        StationManager.getInstance();
    }

    @Override
    public void onCellInfoChanged(List<CellInfo> cellInfo)
    {
        super.onCellInfoChanged(cellInfo);
    }


    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength)
    {
        super.onSignalStrengthsChanged(signalStrength);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState)
    {
        super.onServiceStateChanged(serviceState);
    }

    @Override
    public void onCellLocationChanged(CellLocation location)
    {
        super.onCellLocationChanged(location);
    }

    @Override
    public void onDataConnectionStateChanged (int state, int networkType)
    {
        super.onDataConnectionStateChanged(state, networkType);
    }
}
