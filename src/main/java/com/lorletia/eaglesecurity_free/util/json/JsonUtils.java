/*
 * Wraps one shared Gson instance for reading and writing cell objects and other models. The
 * Class-based readers catch any failure, report the input and the type to Crashlytics, and return
 * null. fromJsonType and the writers let Gson exceptions reach the caller.
 */
package com.lorletia.eaglesecurity_free.util.json;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.cell.tower.CdmaCell;
import com.lorletia.eaglesecurity_free.security.cell.tower.GsmCell;
import com.lorletia.eaglesecurity_free.security.cell.tower.LteCell;
import com.lorletia.eaglesecurity_free.security.cell.tower.WcdmaCell;

import java.lang.reflect.Type;

public class JsonUtils {

    /**
     * Default-configured Gson shared by every method in this class.
     */
    private static Gson gson = new Gson();

    /**
     * Determines Cell implementation type and returns object for given json
     * @param json - json representation of cell object
     * @param type - radio type to determine implementation type
     * @return deserialized cell instance
     */
    public static Cell fromJsonByCellType(String json, Cell.RadioType type) {
        try {
            switch (type) {
                case GSM:
                    return gson.fromJson(json, GsmCell.class);
                case CDMA:
                    return gson.fromJson(json, CdmaCell.class);
                case WCDMA:
                    return gson.fromJson(json, WcdmaCell.class);
                case LTE:
                    return gson.fromJson(json, LteCell.class);
                default:
                    // Thrown inside the try, so an unlisted radio type is also logged and turns
                    // into a null result.
                    throw new UnsupportedOperationException("Unknown CellType");
            }
        } catch (Exception e) {
            // Attaches the radio type name and the raw JSON as Crashlytics keys before logging, so
            // the report shows what failed to parse.
            Crashlytics.setString("type", type.getName());
            Crashlytics.setString("json", json);
            Crashlytics.logException(e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // The cast to Type selects Gson's Type overload; a parse failure returns null, so
            // callers must check the result.
            return gson.fromJson(json, (Type) type);
        } catch(Exception e) {
            Crashlytics.setString("type", type.getCanonicalName());
            Crashlytics.setString("json", json);
            Crashlytics.logException(e);
            return null;
        }
    }

    public static <T> T fromJsonType(String json, Type type) {
        // No catch here: a JsonSyntaxException propagates to the caller, and a null string yields
        // null.
        return gson.fromJson(json, type);
    }

    public static String toJson(Cell cell) {
        return gson.toJson(cell);
    }

    public static String toJsonObject(Object obj) {
        return gson.toJson(obj);
    }
}
