/*
 * Builds a CellGroup snapshot from a TelephonyManager. A CellInfoReader chosen for the running SDK
 * level first collects device-level data into the group. The cells from getAllCellInfo are then
 * converted and added to it. parseCells remembers the local id of the registered cell and drops
 * unregistered entries that carry the same id. The method returns null only when the manager
 * itself is null; if getAllCellInfo yields null, the group keeps its device data but gets no
 * cells.
 */
package com.lorletia.eaglesecurity_free.security.cell3;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.cell2.CellInfoReader;

import java.util.LinkedList;
import java.util.List;

/**
 * Reads current cell tower data from the telephony manager and builds a CellGroup from it.
 */
public class CellDataProvider {

    /**
     * The lint permission check is silenced rather than enforced, so callers must already hold the
     * location permission that getAllCellInfo needs.
     */
    @SuppressLint("MissingPermission")
    public CellGroup getCellData(TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            Log.d("CellDataProviderTAG", "getCellData : telephonyManager == null");
            return null;
        }

        CellInfoReader reader = getCellInfoReader();
        CellGroup cellGroup = reader.collectDeviceInfo(telephonyManager);

        List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
        if (cellInfoList == null) {
            Log.d("CellDataProviderTAG", "cellInfoList == null");
            return cellGroup;
        }
        List<Cell> parsedCells = parseCells(cellInfoList);
        cellGroup.addCells(parsedCells);

        return cellGroup;
    }

    /**
     * Each call asks forApiLevel for a reader matching Build.VERSION.SDK_INT; getCellData and
     * parseCells each make their own call.
     */
    public CellInfoReader getCellInfoReader() {
        return CellInfoReader.forApiLevel(Build.VERSION.SDK_INT);
    }

    public List<Cell> parseCells(List<CellInfo> cellInfoList) {
        CellInfoReader reader = getCellInfoReader();

        List<Cell> cells = new LinkedList<>();
        // Stays null when no cell is registered; if several are registered, the last one's id
        // wins.
        String registeredCellLocalId = null;

        for (int i = 0; i < cellInfoList.size(); i++) {
            Cell cell = reader.convertCellInfo(cellInfoList.get(i));

            cells.add(cell);

            if (cell.isRegistered())
                registeredCellLocalId = cell.getLocalIdString();
        }

        // drop unregistered entries that duplicate the registered cell
        List<Cell> nonRegisteredCellsSameAsAttachedOnes = new LinkedList<Cell>();

        for (Cell cell : cells) {
            if (cell.isRegistered())
                continue;

            // With no registered cell the id is null, equals returns false, and nothing is
            // removed.
            if (cell.getLocalIdString().equals(registeredCellLocalId)) {
                nonRegisteredCellsSameAsAttachedOnes.add(cell);
            }
        }

        // Example: [A registered id 5, B unregistered id 5, C unregistered id 7] becomes [A, C];
        // removeAll matches entries through Cell.equals.
        cells.removeAll(nonRegisteredCellsSameAsAttachedOnes);

        return cells;
    }
}
