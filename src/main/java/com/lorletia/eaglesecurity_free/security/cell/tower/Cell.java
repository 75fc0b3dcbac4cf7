/*
 * Base type for a mobile cell of any radio technology. Values flow in through setValue, which
 * turns Integer.MAX_VALUE into -1, and through onValueSet, where this class takes MCC and MNC and
 * each subclass takes its own identifiers. Subclasses map those identifiers onto area code, cell
 * id, primary id and frequency, and the shared methods build global and local id strings from
 * them, using -1 as the unknown marker. The cell also accumulates location estimates, one per
 * provider, and raw observations that CellSummary turns into a best position.
 */
package com.lorletia.eaglesecurity_free.security.cell.tower;

import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.cell.SignalStrength2;
import com.lorletia.eaglesecurity_free.security.store.ValueStore;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate;
import com.lorletia.eaglesecurity_free.security.location.model.LocationPoint;

import java.util.LinkedList;
import java.util.List;

/*
 An abstract class used to represent Mobile cells of various types
 */

public abstract class Cell extends ValueStore {

    protected int mnc;
    protected int mcc;
    protected RadioType radioType;
    /**
     * addLocation keeps at most one estimate per provider; CellSummary also writes to this list
     * directly through getLocations.
     */
    protected List<LocationEstimate> locations = new LinkedList<>();
    protected List<LocationPoint> observations = new LinkedList<>();
    protected Detail detail;
    protected boolean located;
    /**
     * Marks the serving cell; CellGroup relies on it for its key, describe and summary.
     */
    protected boolean registered;
    protected SignalStrength2 signal;

    public Cell() {
    }

    /*
     This method generated a formatted representation of the cell local id
     */
    protected String formatLocalId(int primaryId, int frequency) {
        return String.format(
                EagleApp.getLocalizedString(R.string.cell_local_id_format),
                primaryId,
                frequency
        );
    }

    /*
     This represents a unique cell global id
     */
    protected String formatGlobalId(String areaCode, String cellId)  {
        return String.format(
                EagleApp.getLocalizedString(R.string.cell_global_id_format),
                getMcc(),
                getMnc(),
                areaCode,
                cellId
        );
    }

    @Override
    public void setValue(int key, Object value) {
        // Mapping MAX_VALUE to -1 before storing lets unavailable readings match the -1 checks in
        // getGlobalIdString, getLocalIdString and isComplete.
        if (value instanceof Integer && value.equals(Integer.MAX_VALUE)) {
            value = -1;
        }

        super.setValue(key, value);
    }

    public void setSignal(SignalStrength2 signal) {
        this.signal = signal;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    protected void setRadioType(RadioType radioType) {
        this.radioType = radioType;
        // Also records the radio type as a stored value, so it appears among the cell's values
        // alongside the telephony readings.
        setValue(R.string.cpe_cellType, radioType);
    }

    public void addLocation(LocationEstimate locationEstimate) {
        List<LocationEstimate> oldLocations = new LinkedList<>();
        // An estimate from a provider already present replaces the old one: adding a second
        // OpenCellId estimate leaves only the new one.
        for (LocationEstimate le : locations) {
            if (le.getProvider().equals(locationEstimate.getProvider())) {
                // we will only keep location from the same provider, only the latest estimate
                oldLocations.add(le);
            }
        }
        locations.removeAll(oldLocations);

        if (locationEstimate != null)
            locations.add(locationEstimate);
    }

    public void addObservation(LocationPoint locationPoint) {

        // Null points are ignored; all others are appended with no duplicate check.
        if (locationPoint != null) {
            observations.add(locationPoint);
        }
    }

    public void setLocated(boolean located) {
        this.located = located;
    }

    public SignalStrength2 getSignal() {
        return signal;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    @Override
    protected boolean onValueSet(int label, Object value) {
        // Integer.MAX_VALUE marks a value that is not available
        if (value.equals(Integer.MAX_VALUE)) {
            return true;
        }

        switch (label) {
            case R.string.cp_MCC:
                this.mcc = toInt(value);
                return true;
            case R.string.cp_MNC:
                this.mnc = toInt(value);
                return true;
            default:
                return false;
        }
    }

    public RadioType getRadioType() {
        return radioType;
    }

    public Detail getDetail() {
        return detail;
    }

    public abstract int getAreaCode();

    public int getAreaCodeLabel() {
        return R.string.cp_LAC;
    }

    public int getAreaCodeLongLabel() {
        return R.string.cp_LAC_long;
    }

    public abstract int getPrimaryId();

    public String getGlobalIdString() {
        // When the area code is -1, both parts become "?", which hides the cell id too: area 1234
        // with cell 56 fills the format with "1234" and "56", while area -1 gives "?" and "?".
        return formatGlobalId(
                getAreaCode() != -1 ? Integer.toString(getAreaCode()) : "?",
                getAreaCode() != -1 ? Integer.toString(getCellId()) : "?"
        );
    }

    public String getLocalIdString() {
        int primaryId = getPrimaryId();
        int frequency = getFrequency();
        // A frequency of -1 yields the bare primary id; otherwise both numbers go through the
        // localized format.
        return frequency == -1 ?
                String.valueOf(primaryId) :
                formatLocalId(primaryId, frequency);
    }

    public List<LocationEstimate> getLocations() {
        return locations;
    }

    public int getMcc() {
        return mcc;
    }

    public int getMnc() {
        return mnc;
    }

    public abstract int getCellId();

    public int getCellIdLabel() {
        return R.string.cp_CID;
    }

    public int getCellIdLongLabel() {
        return R.string.cp_CID_long;
    }

    public abstract int getFrequency();

    public List<LocationPoint> getObservations() {
        return observations;
    }

    /**
     * Returns false when any of MNC, MCC, area code, cell id or primary id is -1; frequency is not
     * checked.
     */
    public boolean isComplete() {
        if (mnc == -1 || mcc == -1)
            return false;
        if (getAreaCode() == -1)
            return false;
        if (getCellId() == -1)
            return false;
        if (getPrimaryId() == -1)
            return false;
        if (getCellId() == -1)
            return false;

        return true;
    }

    public boolean isRegistered() {
        return registered;
    }

    public enum RadioType {
        GSM("GSM"),
        CDMA("CDMA"),
        WCDMA("WCDMA"),
        LTE("LTE");

        private String name;

        RadioType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The level of detail known for the cell; CellSummary.isFull is true only for FULL.
     */
    public enum Detail {
        FULL("FULL"),
        BASIC("BASIC");

        protected String name;

        Detail(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
