/*
 * Top of the reader chain, chosen for API level 26 and above. It takes the API 24 results, which
 * in turn come from the API 18 reader, and adds what API 26 exposes. MEID, IMEI and the visual
 * voicemail package go into the device group. GSM signals gain timing advance, and LTE signals
 * gain CQI, RSRP, RSRQ and RSSNR. CDMA and WCDMA cells pass through unchanged.
 */
package com.lorletia.eaglesecurity_free.security.cell2;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.TelephonyManager;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.store.ValueStore;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;

public class CellInfoReaderApi26 extends CellInfoReader {


    @Override
    public int getApiLevel() {
        return Build.VERSION_CODES.O;
    }


    /**
     * Meid and VisualVoicemailPackageName are stored under literal string keys through putValue,
     * while IMEI uses a resource id through setValue. Both kinds of key therefore sit in one
     * group.
     */
    @Override
    @SuppressLint("MissingPermission")
    public CellGroup collectDeviceInfo(TelephonyManager telephonyManager) {
        CellGroup phoneInfo = getPreviousReader().collectDeviceInfo(telephonyManager);

        String meid =  telephonyManager.getMeid();
        phoneInfo.putValue("Meid", meid);

        String imei = telephonyManager.getImei();
        phoneInfo.setValue(R.string.cp_IMEI,imei);

        //IMEI replaces the device id on this API level
        phoneInfo.removeValue(R.string.cp_DeviceId);
            
        String pkgName = telephonyManager.getVisualVoicemailPackageName();
        phoneInfo.putValue("VisualVoicemailPackageName", pkgName);

        return phoneInfo;
    }

    @Override
    protected Cell convertCdma(CellInfoCdma cellInfo) {
        return getPreviousReader().convertCellInfo(cellInfo);
    }

    @Override
    protected Cell convertGsm(CellInfoGsm cellInfo) {
        Cell cellTower = getPreviousReader().convertCellInfo(cellInfo);

        CellSignalStrengthGsm oss = cellInfo.getCellSignalStrength();
        // getSignal is the signal store the lower reader attached, so timing advance joins the
        // ASU, dBm and level entries already there.
        cellTower.getSignal().setValue(R.string.cp_TimingAdvance, oss.getTimingAdvance());
        return cellTower;
    }

    @Override
    protected Cell convertLte(CellInfoLte cellInfo) {
        Cell cellTower = getPreviousReader().convertCellInfo(cellInfo);

        ValueStore oss = cellTower.getSignal();
        CellSignalStrengthLte lteSgn = cellInfo.getCellSignalStrength();
        oss.setValue(R.string.cp_CQI, lteSgn.getCqi());
        oss.setValue(R.string.cp_RSRP, lteSgn.getRsrp());
        oss.setValue(R.string.cp_RSRQ, lteSgn.getRsrq());
        oss.setValue(R.string.cp_RSSNR, lteSgn.getRssnr());

        return cellTower;
    }

    @Override
    protected Cell convertWcdma(CellInfoWcdma cellInfo) {
        //From previous is complete
        return getPreviousReader().convertCellInfo(cellInfo);
    }
}
