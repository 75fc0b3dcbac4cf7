/*
 * Bundles a cell summary with its displayed state and the map marker and circle drawn for it.
 */
package com.lorletia.eaglesecurity_free.activity.map;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.lorletia.eaglesecurity_free.security.cell.tower.CellSummary;

public class CellOverlay {
    public CellState state;
    public Circle circle;
    public Marker marker;
    public CellSummary cell;
}
