/*
 * Builds on the API 18 results with identity fields that arrive at API level 24. Each converter
 * gets the finished cell from getPreviousReader, which resolves to the API 18 reader, and adds
 * channel numbers to it. Device info and CDMA cells pass through unchanged.
 */
package com.lorletia.eaglesecurity_free.security.cell2;

import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;

public class CellInfoReaderApi24 extends CellInfoReader {


    @Override
    public int getApiLevel() {
        return Build.VERSION_CODES.N;
    }


    @Override
    public CellGroup collectDeviceInfo(TelephonyManager telephonyManager) {
        return getPreviousReader().collectDeviceInfo(telephonyManager);
    }

    @Override
    public Cell convertCdma(CellInfoCdma cellInfo) {
        //From previous is complete
        return getPreviousReader().convertCellInfo(cellInfo);
    }

    @Override
    public Cell convertGsm(CellInfoGsm cellInfo) {
        // Calling convertCellInfo, not the lower converter directly, makes the lower reader set
        // the registered flag as well. This reader's own convertCellInfo sets that flag again
        // afterwards with the same value.
        Cell cellTower = getPreviousReader().convertCellInfo(cellInfo);

        CellIdentityGsm identity = cellInfo.getCellIdentity();
        // The GSM ARFCN is stored under the cp_EARFCN key, the same key convertLte uses for the
        // LTE channel.
        cellTower.setValue(R.string.cp_EARFCN, identity.getArfcn());
        cellTower.setValue(R.string.cp_BSIC, identity.getBsic());

        return cellTower;
    }

    @Override
    public Cell convertLte(CellInfoLte cellInfo) {
        Cell cellTower = getPreviousReader().convertCellInfo(cellInfo);
        cellTower.setValue(R.string.cp_EARFCN, cellInfo.getCellIdentity().getEarfcn());

        return cellTower;
    }

    @Override
    protected Cell convertWcdma(CellInfoWcdma cellInfo) {

        Cell cellTower = getPreviousReader().convertCellInfo(cellInfo);
        cellTower.setValue(R.string.cp_UARFCN, cellInfo.getCellIdentity().getUarfcn());
        return cellTower;
    }

}
