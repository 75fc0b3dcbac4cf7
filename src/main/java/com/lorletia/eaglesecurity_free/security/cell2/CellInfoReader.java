/*
 * Turns Android telephony data into the app's CellGroup and Cell value holders, with one subclass
 * for each platform level that can read more fields. forApiLevel picks the newest subclass the
 * level allows. Each newer subclass asks getPreviousReader for the one below it, lets that reader
 * build the result, then adds or removes its own fields.
 */
package com.lorletia.eaglesecurity_free.security.cell2;

import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;

public abstract class CellInfoReader {

    /**
     * Checks run from newest to oldest, so the first bound met wins: level 25 fails the O check,
     * passes the N check and gets the API 24 reader. Below ICE_CREAM_SANDWICH it returns null. A
     * new instance is made on every call.
     */
    public static CellInfoReader forApiLevel(int apiLevel) {
        if (apiLevel >= Build.VERSION_CODES.O)
            return new CellInfoReaderApi26();

        if (apiLevel >= Build.VERSION_CODES.N)
            return new CellInfoReaderApi24();

        if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            return new CellInfoReaderApi18();

        if (apiLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return new CellInfoReaderApi14();

        return null;
    }


    public abstract int getApiLevel();

    public abstract CellGroup collectDeviceInfo(TelephonyManager telephonyManager);

    /**
     * The four instanceof checks are exclusive, so at most one converter runs. Any other CellInfo
     * subtype leaves cellTower null and raises IllegalArgumentException. A null cellInfo fails
     * with NullPointerException at getClass().
     */
    public Cell convertCellInfo(CellInfo cellInfo) {

        Cell cellTower = null;

        if (cellInfo instanceof CellInfoGsm)
            cellTower = convertGsm((CellInfoGsm) cellInfo);

        if (cellInfo instanceof CellInfoCdma)
            cellTower = convertCdma((CellInfoCdma) cellInfo);

        if (cellInfo instanceof CellInfoWcdma)
            cellTower = convertWcdma((CellInfoWcdma) cellInfo);

        if (cellInfo instanceof CellInfoLte)
            cellTower = convertLte((CellInfoLte) cellInfo);

        //Unsupported cell connection type
        if (cellTower == null)
            throw new IllegalArgumentException("Unknown type of CellSignalStrength : " + cellInfo.getClass().getName());

        cellTower.setRegistered(cellInfo.isRegistered());

        return cellTower;
    }

    protected abstract Cell convertCdma(CellInfoCdma cellInfo);

    protected abstract Cell convertGsm(CellInfoGsm cellInfo);

    protected abstract Cell convertLte(CellInfoLte cellInfo);

    protected abstract Cell convertWcdma(CellInfoWcdma cellInfo);

    /**
     * Steps one level below this reader's own level, and forApiLevel rounds that down to the next
     * reader: 24 - 1 = 23 gives the API 18 reader. For the API 14 reader the result is null.
     */
    public CellInfoReader getPreviousReader() {
        return forApiLevel(getApiLevel() - 1);
    }


}
