/*
 * Each send method reads up to LIMIT rows through DBHelper, turns them into a JSON array, and
 * POSTs the array to the server URL joined with a path. Only on a 200 answer does it mark the rows
 * it read. An early return leaves the rows untouched for a later call to pick up, whether it comes
 * from a JSON error, an empty batch, a network error or any other status. The URL is read once in
 * the constructor and joined to the path with no separator added.
 */
package com.lorletia.eaglesecurity_free.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorletia.eaglesecurity_free.AppDataStorage;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.entity.Cell;
import com.lorletia.eaglesecurity_free.entity.CellChangeLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Sends the cells and cell-change logs not sent yet to the server at server_url (a "server_url"
 * preference overrides the resource) and marks the rows the server took with is_send = 1.
 */
public class DBServerHelper {
    /**
     * Rows per request; a backlog larger than this needs several calls to clear.
     */
    private static final int LIMIT = 100;
    DBHelper dbHelper;
    String serverUrl;

    public DBServerHelper(Context context) {
        dbHelper = new DBHelper(context, AppDataStorage.DATABASE_VERSION);
        // Read once here, so a changed preference takes effect only for a new DBServerHelper.
        serverUrl = context.getSharedPreferences("pref", Context.MODE_PRIVATE)
                .getString("server_url", context.getString(R.string.server_url));
    }

    public void sendCell() {
        // These exact rows are the ones marked sent below after a successful post.
        List<Cell> cells = dbHelper.loadLimitCellList(LIMIT);
        JSONArray array = new JSONArray();
        try {
            for (Cell cell : cells) {
                // Strength, time and the send flag are not sent. A null operator field is left out
                // of its object, since org.json's put with a null value removes the key.
                array.put(new JSONObject().put(AppDataStorage.CELL_ID, cell.getCellId())
                        .put(AppDataStorage.CELL_LAC, cell.getCellLac())
                        .put(AppDataStorage.OPERATOR_NAME, cell.getOperatorName())
                        .put(AppDataStorage.IS_LEGAL, cell.getIsLegal())
                        .put(AppDataStorage.SIM_OPERATOR, cell.getSimOperator())
                        .put(AppDataStorage.SIM_OPERATOR_NAME, cell.getSimOperatorName())
                        .put(AppDataStorage.SIM_COUNTRY_ISO, cell.getSimCountryIso())
                        .put(AppDataStorage.NETWORK_OPERATOR, cell.getNetworkOperator())
                        .put(AppDataStorage.NETWORK_COUNTRY_ISO, cell.getNetworkCountryIso()));
            }
        } catch (JSONException e) {
            return;
        }
        // Checked after the array is built, so an empty batch makes no request.
        if (cells.isEmpty() || !post("cells", array))
            return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Matched by cell id alone, so every row with that id gets is_send = 1, whatever its area
        // code.
        for (Cell cell : cells)
            db.update("cells", sent(), "cell_id=?", new String[]{String.valueOf(cell.getCellId())});
        db.close();
    }

    public void sendLog() {
        List<CellChangeLog> logs = dbHelper.loadLimitLogList(LIMIT);
        JSONArray array = new JSONArray();
        try {
            for (CellChangeLog log : logs) {
                // The send flag is not sent; only the cell key, the kind and the position go out.
                array.put(new JSONObject().put(AppDataStorage.CELL_ID, log.getCellId())
                        .put(AppDataStorage.CELL_LAC, log.getCellLac())
                        .put("type", log.getType())
                        .put("latitude", log.getLatitude())
                        .put("longitude", log.getLongitude()));
            }
        } catch (JSONException e) {
            return;
        }
        if (logs.isEmpty() || !post("logs", array))
            return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // With no id column, a row is found by all of its values. is_send=0 keeps rows already
        // sent out of the match, and identical unsent duplicates are all marked at once. The
        // doubles are compared through their String.valueOf text.
        for (CellChangeLog log : logs)
            db.update("logs", sent(), "is_send=0 and cell_id=? and cell_lac=? and type=? and latitude=? and longitude=?",
                    new String[]{String.valueOf(log.getCellId()), String.valueOf(log.getCellLac()),
                            String.valueOf(log.getType()), String.valueOf(log.getLatitude()),
                            String.valueOf(log.getLongitude())});
        db.close();
    }

    private static ContentValues sent() {
        ContentValues cv = new ContentValues();
        cv.put(AppDataStorage.IS_SEND, 1);
        return cv;
    }

    /** True when the server answered 200 to the posted array. */
    private boolean post(String path, JSONArray array) {
        try {
            // serverUrl must end with a separator for this join; for example, a base ending in a
            // slash plus "cells" gives that base followed by cells.
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
            // Up to 10 s to connect and 10 s more to read, so a dead server can block the caller
            // for about 20 s. This must run off the main thread, where Android forbids network
            // calls.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(array.toString().getBytes("UTF-8"));
            out.close();
            // getResponseCode completes the request and waits for the status. Only 200 counts as
            // success, so a 201 or 204 leaves the rows unsent.
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            // Any failure in opening, writing or reading the status reports as not sent.
            return false;
        }
    }
}
