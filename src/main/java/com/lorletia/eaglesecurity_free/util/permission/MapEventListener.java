package com.lorletia.eaglesecurity_free.util.permission;

import com.google.android.gms.maps.model.LatLng;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;

/**
 * Callbacks that drive the map view; isSafe carries the verdict shown for one base station.
 */
public interface MapEventListener {
    void setMapType(int mapType);
    void clearMarkers();
    void showLocation(LatLng location);
    void updateSecurityState(Cell baseStation, boolean isSafe);
    void showSecurityResult(CellGroup cg);
}
