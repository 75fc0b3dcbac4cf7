/*
 * Manages the app's SQLite file, creating seven tables on first open and storing JSON text by
 * string key. The constructor runs initDatabase, which seeds a preference and opens the database
 * once so that onCreate or onUpgrade runs early. loadJson and saveJson each open the shared
 * database field through openDatabase, run one statement on the JSON table, then call close, so no
 * handle stays open between calls.
 */
package com.lorletia.eaglesecurity_free.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorletia.eaglesecurity_free.util.PreferenceStore;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Handle shared by openDatabase, loadJson, saveJson and close; it may be null or closed
     * between calls.
     */
    private SQLiteDatabase database;
    private final Context context;

    public DatabaseHelper(Context context) {
        // Schema version 11 is compared with the stored version to decide whether onCreate or
        // onUpgrade runs.
        super(context, "eagle.db", null, 11);
        this.context = context;
        initDatabase();
    }

    public JsonRecord loadJson(String stringId) {
        openDatabase(false);

        // A null stringId throws NullPointerException here, before any query.
        String id = stringId.toString();
        Cursor mCursor = database.rawQuery(String.format("select CONTENT from %s where %s=?", "JSON", "STRING_ID"), new String[]{id});

        String content = null;
        // Content stays null unless exactly one row matches, so a missing key and a duplicated key
        // both give a record with null content.
        if (mCursor.getCount() == 1) {
            mCursor.moveToFirst();
            content = mCursor.getString(0);
        }
        mCursor.close();

        close();
        return new JsonRecord(stringId, content);
    }

    public void initDatabase() {
        long cellsCount = PreferenceStore.getLong2(context, "available_cell_count_long");
        // a negative stored count is replaced by the default
        if (cellsCount < 0L) {
            cellsCount = 1410065407L;
            PreferenceStore.putLong2(context, "available_cell_count_long", cellsCount);
        }

        // Opening the database here runs onCreate on a new file, or onUpgrade on an older version,
        // before any read or write.
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteDatabase db2 = this.getWritableDatabase();

        close();
    }

    /**
     * Deleting every row with the key before inserting keeps one row per key, which loadJson needs
     * to return the content.
     */
    public void saveJson(JsonRecord record) {

        openDatabase(true);

        ContentValues values = new ContentValues();
        values.put("STRING_ID", record.getStringId());
        values.put("CONTENT", record.getContent());
        database.delete("JSON", "STRING_ID=?", new String[]{record.getStringId()});
        database.insert("JSON", null, values);
        close();
    }


    /**
     * An already open handle is kept whatever isWritable says; a new one is opened only when the
     * field is null or closed.
     */
    public void openDatabase(boolean isWritable) {
        if (database == null || !database.isOpen()) {

            if (isWritable) {
                database = this.getWritableDatabase();
            } else {
                database = this.getReadableDatabase();
            }
        }
    }

    @Override
    public synchronized void close() {

        if (database != null)
            database.close();

        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Called by SQLiteOpenHelper for a new database file, and by onUpgrade after it drops
        // tables.
        db.execSQL("CREATE TABLE APP_DATA (_id INTEGER PRIMARY KEY AUTOINCREMENT, OBJECT_TYPE TEXT NOT NULL, CONTENT TEXT NOT NULL);");
        db.execSQL("CREATE TABLE CELL_DATA (_id INTEGER PRIMARY KEY AUTOINCREMENT, CREATED_AT LONG NOT NULL, CONTENT TEXT NOT NULL);");
        db.execSQL("CREATE TABLE CELL (_id INTEGER PRIMARY KEY AUTOINCREMENT, MCC LONG NOT NULL, MNC LONG NOT NULL, LAC LONG NOT NULL, CID LONG NOT NULL, PCI LONG NOT NULL, FREQ LONG NOT NULL, GLOBAL_ID TEXT NOT NULL, LOCAL_ID TEXT NOT NULL, TYPE TEXT , DATA_STATE TEXT , JSON TEXT NOT NULL);");
        db.execSQL("CREATE TABLE CELL_LOCATION (_id INTEGER PRIMARY KEY AUTOINCREMENT, GLOBAL_ID TEXT NOT NULL, LATITUDE DOUBLE, LONGITUDE DOUBLE , ACCURACY DOUBLE , TYPE TEXT , MESSAGE TEXT , ADDRESS TEXT , SUCCESS TEXT);");
        db.execSQL("CREATE TABLE USER_LOCATION (_id INTEGER PRIMARY KEY AUTOINCREMENT, GLOBAL_ID TEXT NOT NULL, LATITUDE DOUBLE, LONGITUDE DOUBLE , TIMESTAMP Timestamp DEFAULT CURRENT_TIMESTAMP);");
        db.execSQL("CREATE TABLE JSON (_id INTEGER PRIMARY KEY AUTOINCREMENT, STRING_ID TEXT NOT NULL, CONTENT TEXT);");
        db.execSQL("CREATE TABLE LOG (ID INTEGER PRIMARY KEY AUTOINCREMENT, TS TEXT , TYPE TEXT , EVENT TEXT , MESSAGE TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // With the constructor's version 11, an upgrade from any older version adds only the LOG
        // table and keeps existing data; any other target version drops the listed tables and
        // rebuilds them through onCreate.
        if (newVersion == 11) {
            db.execSQL("CREATE TABLE LOG (ID INTEGER PRIMARY KEY AUTOINCREMENT, TS TEXT , TYPE TEXT , EVENT TEXT , MESSAGE TEXT);");

        } else {
            String tables[] = {"APP_DATA", "CELL_DATA", "CELL", "CELL_LOCATION", "JSON"};
            for (String table : tables) {
                db.execSQL("DROP TABLE IF EXISTS " + table + "; ");
            }

            onCreate(db);
        }
    }
}
