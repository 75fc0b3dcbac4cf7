/*
 * Stores cell tower data, location estimates, user observation points and log lines through
 * EagleContentProvider, and rebuilds Cell objects from the stored rows. The CELL, CELL_LOCATION
 * and USER_LOCATION tables are linked by the cell's global id string. A CELL row keeps a
 * DATA_STATE of BASIC or FULL, the cell serialized as JSON, and a TYPE that chooses the
 * deserializer when the cell is loaded. Each query method closes its cursor before returning.
 */
package com.lorletia.eaglesecurity_free.content;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.lorletia.eaglesecurity_free.DebugLog;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.location.model.LocationEstimate;
import com.lorletia.eaglesecurity_free.security.location.model.LocationPoint;
import com.lorletia.eaglesecurity_free.util.json.JsonUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class LocationDao {

    private Context context;


    public LocationDao(Context context) {
        this.context = context;
    }

    public Uri buildUri(String type) {
        return Uri.withAppendedPath(EagleContentProvider.CONTENT_URI, type);
    }

    /**
     * Nothing is written when the point or its location is null. The point's label goes into
     * GLOBAL_ID, which is how loadUserLocations finds it again for a cell.
     */
    public void saveUserLocation(LocationPoint point) {
        ContentValues content = null;

        if (point == null || point.getLocation() == null) {
            return;
        }

        content = new ContentValues();
        content.put("GLOBAL_ID", point.getLabel());
        content.put("LATITUDE", point.getLocation().latitude);
        content.put("LONGITUDE", point.getLocation().longitude);

        Uri uri = buildUri("USER_LOCATION");

        this.getResolver().insert(uri, content);
    }

    public void saveLog(String log_type, String event, String message) {
        // The timestamp is Date.toString text in local time, so stored rows cannot be ordered by
        // TS numerically.
        String ts = new Date().toString();
        ContentValues content = null;

        content = new ContentValues();

        content.put("TS", ts);
        content.put("EVENT", event);
        content.put("MESSAGE", message);
        content.put("TYPE", log_type);

        Uri uri = buildUri("LOG");

        this.getResolver().insert(uri, content);
    }

    /**
     * BASIC cells go through insertCell and FULL cells through upsertCell; any other detail writes
     * nothing. getDetail must not return null.
     */
    public void storeCell(Cell cell) {

        if (cell.getDetail().equals(Cell.Detail.BASIC)) {
            insertCell(cell);
        }

        if (cell.getDetail().equals(Cell.Detail.FULL)) {
            upsertCell(cell);
        }
    }

    /**
     * Looks up the CELL row by global id. An existing FULL row ends the call with nothing written.
     * An existing BASIC row has only DATA_STATE changed to FULL, so its JSON and other columns
     * keep their earlier values. A missing row is inserted whole. Both of the last two cases then
     * store the cell's non-Local location estimates.
     */
    private void upsertCell(Cell cell) {
        ContentResolver resolver = this.getResolver();

        Uri uri = buildUri("CELL");


        // INSERT or UPDATE

        String selection = "GLOBAL_ID = ? ";
        String[] selectionArgs = {
                cell.getGlobalIdString()
        };

        Cursor result = resolver.query(uri, null, selection, selectionArgs, null);

        if (result.getCount() != 0) {
            // Only the first matching row is read.
            result.moveToNext();

            String data_state = getString(result, "DATA_STATE");
            result.close();

            // valueOf throws IllegalArgumentException if the stored DATA_STATE is not one of the
            // enum's constant names.
            Cell.Detail current_detail = Cell.Detail.valueOf(data_state);

            if (current_detail.equals(Cell.Detail.FULL)) {
                // Returning here also skips the location loop, so a cell that is already FULL does
                // not get its CELL_LOCATION rows written a second time.
                return;
            }

            ContentValues content = new ContentValues();

            content.put("DATA_STATE", Cell.Detail.FULL.getName());

            resolver.update(uri, content, selection, selectionArgs);
        } else {
            result.close();
            // insertCell checks cellExists again, which costs one more query but finds no row
            // here.
            insertCell(cell);
        }


        // SAVE LOCATIONS //

        List<LocationEstimate> locations = cell.getLocations();

        for (LocationEstimate location : locations) {

            // Estimates from the Local provider are never written to CELL_LOCATION.
            if (location.getProvider().equals(LocationEstimate.Provider.Local)) {
                continue;
            }

            saveCellLocation(location, cell.getGlobalIdString());

        }
    }

    /**
     * Does nothing when any CELL row with the same global id exists, whatever its DATA_STATE.
     * Otherwise it writes the identifying columns, the detail and the JSON, then stores each
     * observation in USER_LOCATION.
     */
    private void insertCell(Cell cell) {

        if (cellExists(cell)) {
            return;
        }

        ContentValues content = null;

        content = new ContentValues();

        content.put("MCC", cell.getMcc());
        content.put("MNC", cell.getMnc());
        content.put("LAC", cell.getAreaCode());
        content.put("CID", cell.getCellId());
        content.put("PCI", cell.getPrimaryId());
        content.put("FREQ", cell.getFrequency());

        content.put("GLOBAL_ID", cell.getGlobalIdString());
        content.put("LOCAL_ID", cell.getLocalIdString());
        content.put("TYPE", cell.getRadioType().getName());
        content.put("DATA_STATE", cell.getDetail().getName());

        try {
            String json = JsonUtils.toJson(cell);

            content.put("JSON", json);

            Uri uri = buildUri("CELL");

            this.getResolver().insert(uri, content);

            List<LocationPoint> userLocations = cell.getObservations();

            for (LocationPoint userLocation : userLocations) {
                this.saveUserLocation(userLocation);
            }

        } catch (Exception ex) {
            // On failure, for example during JSON serialization, each prepared column is logged
            // along with the exception. Rows written before the failure, such as the CELL row or
            // earlier observations, stay in place.
            Set<Entry<String, Object>> set = content.valueSet();

            for (Entry<String, Object> entry : set) {
                DebugLog.d("global_handler", false);
                DebugLog.d(entry.getKey(), entry.getValue());
            }

            DebugLog.e(ex);
        }

    }

    /**
     * location.getLocation() must not be null. SUCCESS is stored as the text "true" or "false",
     * which getBoolean reads back.
     */
    private void saveCellLocation(LocationEstimate location, String global_id) {
        ContentValues content = null;

        content = new ContentValues();
        content.put("GLOBAL_ID", global_id);
        content.put("LATITUDE", location.getLocation().latitude);
        content.put("LONGITUDE", location.getLocation().longitude);
        content.put("ACCURACY", location.getAccuracy());
        content.put("TYPE", location.getProvider().getName());
        content.put("MESSAGE", location.getTitle());
        content.put("ADDRESS", location.getDescription());
        content.put("SUCCESS", Boolean.toString(location.isRecent()));

        Uri uri = buildUri("CELL_LOCATION");

        this.getResolver().insert(uri, content);

    }

    /**
     * Finds only rows in the FULL state and returns null when there are none. The cell is rebuilt
     * from its JSON and given its stored location estimates; unlike loadFullCells, user
     * observations are not attached here.
     */
    public Cell loadCell(String globalId) {
        ContentResolver resolver = this.getResolver();

        Uri uri = buildUri("CELL");

        String selection = "GLOBAL_ID = ? AND DATA_STATE = ? ";
        String[] selectionArgs = {
                globalId, Cell.Detail.FULL.getName()
        };

        Cursor result = resolver.query(uri, null, selection, selectionArgs, null);

        if (result.getCount() == 0) {
            result.close();
            return null;
        }

        result.moveToNext();

        String type = getString(result, "TYPE");

        String json = getString(result, "JSON");
        result.close();

        // valueOf throws IllegalArgumentException if the stored TYPE is not a constant name of
        // Cell.RadioType.
        Cell.RadioType radio = Cell.RadioType.valueOf(type);

        Cell cell = JsonUtils.fromJsonByCellType(json, radio);

        List<LocationEstimate> locations = loadCellLocations(globalId);

        for (LocationEstimate location : locations) {
            cell.addLocation(location);
        }

        return cell;
    }

    /**
     * Rebuilds every FULL cell. Each cell adds two more queries, one for its location estimates
     * and one for its observations, so n cells cost 2n+1 queries.
     */
    public List<Cell> loadFullCells() {


        List<Cell> cells = new LinkedList<Cell>();

        ContentResolver resolver = this.getResolver();

        Uri uri = buildUri("CELL");

        String selection = "DATA_STATE = ? ";

        String[] selectionArgs = {
                Cell.Detail.FULL.getName()
        };

        Cursor result = resolver.query(uri, null, selection, selectionArgs, null);

        while (result.moveToNext()) {
            String type = getString(result, "TYPE");
            String json = getString(result, "JSON");

            Cell.RadioType radio = Cell.RadioType.valueOf(type);

            Cell cell = JsonUtils.fromJsonByCellType(json, radio);

            List<LocationEstimate> locations = loadCellLocations(cell.getGlobalIdString());

            for (LocationEstimate location : locations) {
                cell.addLocation(location);
            }

            List<LocationPoint> userLocations = loadUserLocations(cell.getGlobalIdString());

            for (LocationPoint userLocation : userLocations) {
                cell.addObservation(userLocation);
            }


            // Every loaded cell is marked FULL and not registered, whatever its stored JSON held
            // for these fields.
            cell.setDetail(Cell.Detail.FULL);
            cell.setRegistered(false);

            cells.add(cell);
        }
        result.close();

        return cells;
    }

    /**
     * True when any CELL row has this global id, in either the BASIC or FULL state.
     */
    public boolean cellExists(Cell cell) {

        ContentResolver resolver = this.getResolver();

        Uri uri = buildUri("CELL");

        String selection = "GLOBAL_ID = ?";

        String[] selectionArgs = {
                cell.getGlobalIdString()
        };


        Cursor result = resolver.query(uri, null, selection, selectionArgs, null);

        if (result.getCount() > 0) {
            result.close();
            return true;
        }

        result.close();
        return false;
    }

    /**
     * Rows come back in cursor order, and each row's TYPE must be a constant name of
     * LocationEstimate.Provider or valueOf throws.
     */
    private List<LocationEstimate> loadCellLocations(String globalId) {
        ContentResolver resolver = this.getResolver();

        Uri uri = buildUri("CELL_LOCATION");

        String selection = "GLOBAL_ID = ?";

        String[] selectionArgs = {
                globalId
        };


        Cursor result = resolver.query(uri, null, selection, selectionArgs, null);


        List<LocationEstimate> locations = new LinkedList<LocationEstimate>();

        // These variables are overwritten on every row, so nothing carries over from one row to
        // the next.
        String type = null;
        double latitude = 0;
        double longitude = 0;
        double accuracy = 0;
        boolean success = false;
        String address = null;
        String message = null;

        LocationEstimate location = null;

        LocationEstimate.Provider provider = null;

        while (result.moveToNext()) {

            type = getString(result, "TYPE");
            latitude = getDouble(result, "LATITUDE");
            longitude = getDouble(result, "LONGITUDE");
            accuracy = getDouble(result, "ACCURACY");
            message = getString(result, "MESSAGE");
            address = getString(result, "ADDRESS");
            success = getBoolean(result, "SUCCESS");

            provider = LocationEstimate.Provider.valueOf(type);

            location = new LocationEstimate(provider, new LatLng(latitude, longitude), accuracy, address, message, success);

            locations.add(location);
        }
        result.close();

        return locations;

    }

    /**
     * Each point gets the cell's global id as its label, matching how saveUserLocation stored it.
     */
    private List<LocationPoint> loadUserLocations(String globalId) {
        ContentResolver resolver = this.getResolver();

        Uri uri = buildUri("USER_LOCATION");

        String selection = "GLOBAL_ID = ?";

        String[] selectionArgs = {
                globalId
        };

        Cursor result = resolver.query(uri, null, selection, selectionArgs, null);

        List<LocationPoint> locations = new LinkedList<LocationPoint>();

        double latitude = 0;
        double longitude = 0;

        LocationPoint lp = null;

        while (result.moveToNext()) {
            latitude = getDouble(result, "LATITUDE");
            longitude = getDouble(result, "LONGITUDE");

            lp = new LocationPoint(new LatLng(latitude, longitude), globalId);

            locations.add(lp);
        }
        result.close();

        return locations;

    }

    /**
     * All queries in this class pass null columns, so every table column is in the cursor and
     * getColumnIndex finds it.
     */
    private String getString(Cursor result, String column_name) {
        int index = result.getColumnIndex(column_name);

        return result.getString(index);
    }

    /**
     * Boolean.valueOf gives true only for "true", ignoring case; null or any other text gives
     * false.
     */
    private boolean getBoolean(Cursor result, String column_name) {
        int index = result.getColumnIndex(column_name);

        return Boolean.valueOf(result.getString(index));
    }

    /**
     * Returns a boxed value; SQLite cursors read SQL NULL as 0.0 here.
     */
    private Double getDouble(Cursor result, String column_name) {
        int index = result.getColumnIndex(column_name);

        return result.getDouble(index);
    }

    private ContentResolver getResolver() {
        return context.getContentResolver();
    }
}
