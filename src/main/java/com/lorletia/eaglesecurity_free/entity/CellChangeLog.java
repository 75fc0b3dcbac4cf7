/*
 * Record of one location fix tied to a cell by id and area code, with its kind and a send flag,
 * all set once in the constructor.
 */
package com.lorletia.eaglesecurity_free.entity;

/**
 * A location fix taken near a cell; type says whether it is shown on the map.
 */
public class CellChangeLog {

    private int cellId;
    private int cellLac;
    private int type;
    private double latitude;
    private double longitude;
    /**
     * A plain int here, so unlike Cell's flag it always holds a value, 0 when none was given.
     */
    private int isSend;

    public CellChangeLog(int cellId, int cellLac, int type, double latitude, double longitude, int isSend) {
        this.cellId = cellId;
        this.cellLac = cellLac;
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isSend = isSend;
    }

    public int getCellId() {
        return cellId;
    }

    public int getCellLac() {
        return cellLac;
    }

    public int getType() {
        return type;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getIsSend() {
        return isSend;
    }
}
