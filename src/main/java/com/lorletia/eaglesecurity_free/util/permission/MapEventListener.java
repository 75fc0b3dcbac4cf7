package com.lorletia.eaglesecurity_free.util.permission;

import com.google.android.gms.maps.model.LatLng;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;

/**
 * Callbacks that drive the map view; isDetected is true for a cell of the current scan, false for
 * a stored one.
 */
public interface MapEventListener {
    void onStoredCellsLoaded(int cellCount);
    void clearMarkers();
    void showLocation(LatLng location);
    void updateSecurityState(Cell baseStation, boolean isDetected);
    void showSecurityResult(CellGroup cg);
}
