/*
 * Wraps one cell to answer display and location questions about it. mergeFrom folds another
 * summary's location data into the wrapped cell. getBestLocation picks a position to show, or
 * derives one from observations and caches it. getDetails flattens the cell's stored values, its
 * signal values and that position into an ordered label-to-value map. Several methods read and
 * write the wrapped cell's own lists, so changes made here are seen by every holder of that cell.
 */
package com.lorletia.eaglesecurity_free.security.cell.tower;

import com.google.android.gms.maps.model.LatLng;
import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimator;
import com.lorletia.eaglesecurity_free.security.location.model.LocationPoint;
import com.lorletia.eaglesecurity_free.util.telephony.state.SignalLevel;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CellSummary {

    protected Cell cell;

    public CellSummary(Cell cell) {
        this.cell = cell;
    }

    public Cell getCell() {
        return cell;
    }

    public void mergeFrom(CellSummary other) {
        // The located flag is copied whenever the other summary is located, even for the same
        // cell. Estimates and observations are copied only between distinct cells; same-provider
        // estimates are replaced, while observations are appended and may repeat.
        if (other.isLocated())
            cell.setLocated(true);

        if (other.isLocated() && other.cell != cell) {
            for (LocationEstimate le : other.cell.getLocations())
                cell.addLocation(le);

            for (LocationPoint lp : other.cell.getObservations())
                cell.addObservation(lp);
        }
    }

    public Cell.RadioType getRadioType() {
        return cell.getRadioType();
    }

    public String getGlobalId() {
        return cell.getGlobalIdString();
    }

    /**
     * The only accessor here that tolerates a null cell.
     */
    public String getLocalIdOrNull() {
        return cell == null ? null : cell.getLocalIdString();
    }

    public String getLocalId() {
        return cell.getLocalIdString();
    }

    public LocationEstimate getBestLocation() {
        List<LocationEstimate> locations = cell.getLocations();

        if (locations.size() == 0) {
            List<LocationPoint> observations = cell.getObservations();
            if (observations.size() == 0)
                return null;

            // With no estimates, a position is derived from the observations and stored in the
            // cell's list, so the next call takes the single-estimate branch.
            LocationEstimate locationEstimate = new LocationEstimator().estimate(observations);

            double lat = locationEstimate.getLocation().latitude;
            double lng = locationEstimate.getLocation().longitude;

            // Shifts the point by an offset derived from the local id, so cells estimated from the
            // same observations land apart. hashCode() % 40 runs from -39 to 39 in Java, giving
            // -0.0059 to +0.0019 degrees; a remainder of 20 leaves the point unchanged.
            lat = lat - 0.002 + ((getLocalId().hashCode() % 40) * 0.0001);
            lng = lng - 0.002 + ((getLocalId().hashCode() % 40) * 0.0001);
            locationEstimate.setLocation(new LatLng(lat, lng));


            List<LocationEstimate> oldLocations = new LinkedList<>();
            for (LocationEstimate le : locations) {
                if (le.getProvider().equals(LocationEstimate.Provider.Local))
                    oldLocations.add(le);
            }
            locations.removeAll(oldLocations);

            locations.add(locationEstimate);

            return locationEstimate;
        } else if (locations.size() == 1)
            return locations.get(0);

        // With two or more estimates, OpenCellId wins over Yandex, and Yandex wins over the first
        // entry.
        for (LocationEstimate le : locations) {
            if (le != null && le.getProvider().equals(LocationEstimate.Provider.OpenCellId))
                return le;
        }

        for (LocationEstimate le : locations) {
            if (le != null && le.getProvider().equals(LocationEstimate.Provider.Yandex))
                return le;
        }

        // no preferred provider, fall back to the first estimate
        return locations.get(0);
    }

    public Map<String, Object> getDetails() {
        Map<String, Object> values = new LinkedHashMap<>();

        Map<String, Object> cellValues = cell.getValues();

        Map<String, Object> networkValues;
        if (cell.getSignal() != null)
            networkValues = cell.getSignal().getValues();
        else
            networkValues = new LinkedHashMap<>();


        // For the registered cell only, the identifiers go in first under their long labels; their
        // short-label copies are dropped from the cell values below.
        if (cell.isRegistered()) {
            values.put(EagleApp.getLocalizedString(R.string.cp_MCC_long), cell.getMcc());
            values.put(EagleApp.getLocalizedString(R.string.cp_MNC_long), cell.getMnc());
            values.put(EagleApp.getLocalizedString(cell.getAreaCodeLongLabel()), cell.getAreaCode());
            values.put(EagleApp.getLocalizedString(cell.getCellIdLongLabel()), cell.getCellId());
        }

        Set<String> keys = cellValues.keySet();
        keys.remove(EagleApp.getLocalizedString(R.string.cp_MCC));
        keys.remove(EagleApp.getLocalizedString(R.string.cp_MNC));
        keys.remove(EagleApp.getLocalizedString(cell.getAreaCodeLabel()));
        keys.remove(EagleApp.getLocalizedString(cell.getCellIdLabel()));

        for (String key : keys) {
            Object value = cellValues.get(key);
            if (value != null) {
                // Doubles are truncated for display, so 12.9 becomes 12.
                if (value instanceof Double)
                    value = ((Double) value).intValue();
                values.put(key, value);
            }
        }

        keys = networkValues.keySet();
        String level = EagleApp.getLocalizedString(R.string.cp_Level);
        if (networkValues.get(level) != null) {
            Object v = networkValues.get(level);
            // The level may be stored as a Double or an Integer; SignalLevel turns the number into
            // its name, and the numeric key is removed so the loop below does not overwrite it.
            Integer value = v instanceof Double ? ((Double) v).intValue() : (Integer) v;
            // replace the numeric level with its name
            keys.remove(level);
            values.put(level, SignalLevel.fromId(value).getName());
        }
        for (String key : keys) {
            Object value = networkValues.get(key);
            if (value != null) {
                if (value instanceof Double) {
                    value = ((Double) value).intValue();
                }
                values.put(key, value);
            }
        }

        // May compute and cache an estimate from observations as a side effect.
        LocationEstimate best = getBestLocation();
        if (best != null) {
            values.put(EagleApp.getLocalizedString(R.string.cpe_locationType), best.getProvider().getName());
            if (best.getDescription() != null)
                values.put(EagleApp.getLocalizedString(R.string.cpe_address), best.getDescription());
            values.put(EagleApp.getLocalizedString(R.string.cpe_accuracy), best.getAccuracyText());
        }

        return values;
    }

    public List<LocationPoint> getObservations() {
        return cell.getObservations();
    }

    public boolean isExternallyLocated() {
        LocationEstimate best = getBestLocation();

        // Estimates from the Local provider do not count as external.
        return best != null && !best.getProvider().equals(LocationEstimate.Provider.Local);

    }

    public boolean isFull() {
        return cell.getDetail() != null && cell.getDetail().equals(Cell.Detail.FULL);
    }

    public boolean isLocated() {
        // if there is at least one, that is not local, will be good enough
        for (LocationEstimate le : cell.getLocations()) {
            // Any non-local estimate is enough; otherwise the method falls back to the located
            // flag, which mergeFrom can set.
            if (!LocationEstimate.Provider.Local.equals(le.getProvider()))
                return true;
        }

        return cell.located;
    }

    public boolean isCellRegistered() {
        return cell.isRegistered();
    }

    public boolean isRemoteOnly() {
        // True when the cell counts as located but its best estimate is local or absent, e.g. the
        // located flag is set while there are no estimates or observations.
        return isLocated() && !isExternallyLocated();
    }
}
