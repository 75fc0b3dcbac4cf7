/*
 * Oldest reader: it fills a CellGroup from TelephonyManager getters but cannot convert single
 * cells. Integer codes for call state, data state, network type, phone type and SIM state go
 * through each enum's fromId and are stored as names. Strings and the roaming flag are stored as
 * read. The API 18 reader never calls down to this one, so this group appears only when
 * forApiLevel picks API 14 directly.
 */
package com.lorletia.eaglesecurity_free.security.cell2;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.util.enums.telephony.DataConnectionState;
import com.lorletia.eaglesecurity_free.util.enums.telephony.NetworkType;
import com.lorletia.eaglesecurity_free.util.enums.telephony.PhoneCallState;
import com.lorletia.eaglesecurity_free.util.enums.telephony.PhoneType;
import com.lorletia.eaglesecurity_free.util.enums.telephony.SimState;

public class CellInfoReaderApi14 extends CellInfoReader {


    @Override
    public int getApiLevel() {
        return Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Getters such as getSubscriberId and getSimSerialNumber need the phone-state permission at
     * runtime. The annotation only silences the lint warning, so the caller must already hold the
     * permission. Getters that return null pass that null straight into setValue.
     */
    @Override
    @SuppressLint("MissingPermission")
    public CellGroup collectDeviceInfo(TelephonyManager telephonyManager) {


        CellGroup phoneInfo = new CellGroup();

        final String DeviceSoftwareVersion = telephonyManager.getDeviceSoftwareVersion();
        final boolean IsRoaming = telephonyManager.isNetworkRoaming();
        // fromId maps the raw TelephonyManager constant to the app's enum, and getName on that
        // enum is the value stored below.
        final PhoneCallState CallState = PhoneCallState.fromId(telephonyManager.getCallState());
        final DataConnectionState DataState = DataConnectionState.fromId(telephonyManager.getDataState());
        final String NetworkOperator = telephonyManager.getNetworkOperator();
        final String NetworkCountryISO = telephonyManager.getNetworkCountryIso();
        final String NetworkOperatorName = telephonyManager.getNetworkOperatorName();
        final NetworkType NetworkType = com.lorletia.eaglesecurity_free.util.enums.telephony.NetworkType.fromId(telephonyManager.getNetworkType());

        final PhoneType PhoneType = com.lorletia.eaglesecurity_free.util.enums.telephony.PhoneType.fromId(telephonyManager.getPhoneType());

        final String SimCountryISO = telephonyManager.getSimCountryIso() ;
        final String SimOperator = telephonyManager.getSimOperator();
        final String SimOperatorName = telephonyManager.getSimOperatorName();
        final String SimSerialNumber = telephonyManager.getSimSerialNumber();
        final SimState simState = SimState.fromId(telephonyManager.getSimState());

        final String SubscriberId = telephonyManager.getSubscriberId();
        final String VoiceMailNumber = telephonyManager.getVoiceMailNumber();


        // Keys are string resource ids. The API 18 reader uses the same ids for the shared fields
        // and adds more keys of its own.
        phoneInfo.setValue(R.string.cp_DeviceSoftwareVersion,DeviceSoftwareVersion);
        phoneInfo.setValue(R.string.cp_isRoaming,IsRoaming);
        phoneInfo.setValue(R.string.cp_CallState,CallState.getName());
        phoneInfo.setValue(R.string.cp_DataState,DataState.getName());
        phoneInfo.setValue(R.string.cp_NetworkOperator,NetworkOperator);
        phoneInfo.setValue(R.string.cp_NetworkCountryIso,NetworkCountryISO);
        phoneInfo.setValue(R.string.cp_NetworkOperatorName,NetworkOperatorName);
        phoneInfo.setValue(R.string.cp_NetworkType,NetworkType.getName());
        phoneInfo.setValue(R.string.cp_PhoneType,PhoneType.getName());
        phoneInfo.setValue(R.string.cp_SimCountryIso,SimCountryISO);
        phoneInfo.setValue(R.string.cp_SimOperator,SimOperator);
        phoneInfo.setValue(R.string.cp_SimOperatorName,SimOperatorName);
        phoneInfo.setValue(R.string.cp_SimSerialNumber,SimSerialNumber);
        phoneInfo.setValue(R.string.cp_SimState,simState.getName());
        phoneInfo.setValue(R.string.cp_SubscriberId,SubscriberId);
        phoneInfo.setValue(R.string.cp_VoiceMailNumber,VoiceMailNumber);

        return phoneInfo;

    }

    /**
     * Android's CellInfo classes cannot be handled at this level, so every converter here fails
     * instead of building a Cell.
     */
    @Override
    protected Cell convertCdma(CellInfoCdma cellInfo) {
        throwUnsupported();
        // throwUnsupported always throws, so this return is never reached. It is there only
        // because throwUnsupported is declared void, and the compiler still needs a return value.
        return null;
    }

    @Override
    protected Cell convertGsm(CellInfoGsm cellInfo) {
        throwUnsupported();
        return null;
    }

    @Override
    protected Cell convertLte(CellInfoLte cellInfo) {
        throwUnsupported();
        return null;
    }


    @Override
    protected Cell convertWcdma(CellInfoWcdma cellInfo) {
        throwUnsupported();
        return null;
    }

    /**
     * Shared by all four converters, so every cell type gets the same message. convertCellInfo on
     * this reader ends here and never reaches its own IllegalArgumentException for the four known
     * types.
     */
    protected void throwUnsupported() {
        throw new UnsupportedOperationException("API 14 doesn't support this method");
    }

}
