/*
 * Holds one cell's identity and legal flag, plus either SIM and network operator data with signal
 * strength and time, or operator data with a send flag, depending on the constructor. The three
 * constructors chain. The short one sets identity and the legal flag. The long one adds operator
 * data, strength and time. The last one adds the send flag and forces strength and time to 0.
 * isLegal is the only field a setter can change after construction.
 */
package com.lorletia.eaglesecurity_free.entity;

/**
 * One cell seen by the phone, with the operator data read at that moment. isSend stays null when
 * the row's send flag is not known.
 */
public class Cell {

    private int cellId;
    private int cellLac;
    private String operatorName;
    private int isLegal;
    /**
     * Boxed, and left null by the first two constructors, so callers must check for null before
     * unboxing getIsSend into an int.
     */
    private Integer isSend;
    private String simOperator;
    private String simOperatorName;
    private String simCountryIso;
    private String networkOperator;
    private String networkCountryIso;
    /**
     * Stays 0 when the cell is built by the short or the send-flag constructor.
     */
    private int strength;
    private long time;

    public Cell(int cellId, int cellLac, String operatorName, int isLegal) {
        this.cellId = cellId;
        this.cellLac = cellLac;
        this.operatorName = operatorName;
        this.isLegal = isLegal;
    }

    public Cell(int cellId, int cellLac, String operatorName, int isLegal, String simOperator, String simOperatorName,
                String simCountryIso, String networkOperator, String networkCountryIso, int strength, long time) {
        this(cellId, cellLac, operatorName, isLegal);
        this.simOperator = simOperator;
        this.simOperatorName = simOperatorName;
        this.simCountryIso = simCountryIso;
        this.networkOperator = networkOperator;
        this.networkCountryIso = networkCountryIso;
        this.strength = strength;
        this.time = time;
    }

    public Cell(int cellId, int cellLac, String operatorName, int isLegal, String simOperator, String simOperatorName,
                String simCountryIso, String networkOperator, String networkCountryIso, int isSend) {
        this(cellId, cellLac, operatorName, isLegal, simOperator, simOperatorName, simCountryIso, networkOperator,
                networkCountryIso, 0, 0);
        this.isSend = isSend;
    }

    public int getCellId() {
        return cellId;
    }

    public int getCellLac() {
        return cellLac;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public int getIsLegal() {
        return isLegal;
    }

    public void setIsLegal(int isLegal) {
        this.isLegal = isLegal;
    }

    public Integer getIsSend() {
        return isSend;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public String getSimOperatorName() {
        return simOperatorName;
    }

    public String getSimCountryIso() {
        return simCountryIso;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public String getNetworkCountryIso() {
        return networkCountryIso;
    }

    public int getStrength() {
        return strength;
    }

    public long getTime() {
        return time;
    }
}
