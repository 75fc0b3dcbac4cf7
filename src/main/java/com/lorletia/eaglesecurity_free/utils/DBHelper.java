/*
 * Keeps cell-tower sightings, cell change records, service log messages and named counters in a
 * local SQLite database, and answers counting and legality questions about them. onCreate builds
 * four tables and seeds the statistic table with five zero-valued rows that updateStatistic and
 * dropStatisticParam later rewrite by name. Public methods open the database through the helper,
 * run one insert, update or query built from a getContentValues overload or raw SQL, and read
 * results through a Cursor. checkLegalCell also keeps state in the "legal_id" entry of the "pref"
 * preferences, which holds an average id length computed on its first successful call.
 */
package com.lorletia.eaglesecurity_free.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorletia.eaglesecurity_free.entity.Cell;
import com.lorletia.eaglesecurity_free.entity.CellChangeLog;
import com.lorletia.eaglesecurity_free.entity.ServiceLog;

import java.util.ArrayList;
import java.util.Calendar;

public class DBHelper extends SQLiteOpenHelper {


    /**
     * Column names shared by the ContentValues builders and the query strings; the create
     * statements in onCreate spell the same names out literally, so renaming a constant here also
     * needs the matching edit there.
     */
    private static final String CELL_ID = "cell_id";
    private static final String CELL_LAC = "cell_lac";

    private static final String TYPE = "type";
    private static final String LATITUDE = "latitude";
    private static final String TIME = "time";

    private static final String LONGITUDE = "longitude";


    private static final String STRENGTH = "strength";
    private static final String IS_LEGAL = "is_legal";
    private static final String IS_SEND = "is_send";


    private static final String OPERATOR_NAME = "operator_name";
    private static final String SIM_OPERATOR = "sim_operator";
    private static final String SIM_OPERATOR_NAME = "sim_operator_name";
    private static final String SIM_COUNTRY_ISO = "sim_country_iso";
    private static final String NETWORK_COUNTRY_ISO = "network_country_iso";
    private static final String NETWORK_OPERATOR = "network_operator";

    private static final String SERVICE_LOG_TEXT = "text";
    /**
     * Holds the same text as TIME: both name a "time" column, this one in service_logs and TIME in
     * cells and in statistic's seeded key.
     */
    private static final String SERVICE_LOG_TIME = "time";

    private static final String PARAM_NAME = "param_name";



    /**
     * VALUE and PARAM_NAME are the two data columns of statistic; the four count names below are
     * PARAM_NAME keys seeded in onCreate, and the fifth seeded key reuses TIME.
     */
    private static final String VALUE = "value";
    private static final String BS_COUNT = "bs_count";
    private static final String SPY_BS_COUNT = "spy_bs_count";
    private static final String TODAY_BS_COUNT = "today_bs_count";
    private static final String TODAY_SPY_BS_COUNT = "today_spy_bs_count";


    /**
     * Opened from the private "pref" file; checkLegalCell reads and writes its "legal_id" entry.
     */
    SharedPreferences sPref;

    public DBHelper(Context context, Integer version) {
        super(context, "cellDB", null, version);
        sPref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A declared type of "string" gives these columns numeric affinity in SQLite, so integer
        // ids from getContentValues are stored as integers, and length() in later queries measures
        // their decimal text. time holds epoch milliseconds, which the "today" queries compare
        // against local midnight.
        db.execSQL("create table cells("+
                "id integer primary key autoincrement, "+
                "cell_id string, " +
                "cell_lac string, " +
                "operator_name string, " +
                "sim_operator string, " +
                "sim_operator_name string, " +
                "sim_country_iso string, " +
                "network_operator string, " +
                "strength integer, " +
                "network_country_iso string,"+
                "time integer,"+
                "is_send integer," +
                "is_legal integer" +
                ")");
        // Each row records one cell change with its position; is_send marks whether it has been
        // sent, and loadLimitLogList selects rows with is_send equal to 0.
        db.execSQL("create table logs("+
                "id integer primary key autoincrement, " + "cell_id string, " +
                "cell_lac string, " +
                "type integer, " +
                "is_send integer, " +
                "latitude double, " +
                "longitude double)");
        db.execSQL("create table service_logs("+
                "id integer primary key autoincrement, " + "text string, " +
                "time long)");
        // A key/value table with one row per param_name. There is no unique constraint, so lookups
        // by name depend on the seeding below inserting each name once.
        db.execSQL("create table statistic("+
                "id integer primary key autoincrement, " +
                "value integer, " +
                "param_name string" +
                ")");
        // Seeds every counter at 0. updateStatistic only updates an existing row, so a name that
        // is not seeded here is never created later.
        ContentValues cv = new ContentValues();
            cv.put(VALUE, 0);
            cv.put(PARAM_NAME, "bs_count");
            db.insert("statistic", null, cv);
            ContentValues cv1 = new ContentValues();
            cv1.put(VALUE, 0);
            cv1.put(PARAM_NAME, "spy_bs_count");
            db.insert("statistic", null, cv1);

        ContentValues cv2 = new ContentValues();
        cv2.put(VALUE, 0);
        cv2.put(PARAM_NAME, "today_bs_count");
        db.insert("statistic", null, cv2);
        ContentValues cv3 = new ContentValues();
        cv3.put(VALUE, 0);
        cv3.put(PARAM_NAME, "today_spy_bs_count");
        db.insert("statistic", null, cv3);

        ContentValues cv4 = new ContentValues();
        cv4.put(VALUE, 0);
        cv4.put(PARAM_NAME, "time");
        db.insert("statistic", null, cv4);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    //Заполнение строки
    private ContentValues getContentValues(int cellId, int cellLac, String operatorName) {
        // Fills only the three identity columns; every other column of cells is left out of the
        // row.
        ContentValues cv = new ContentValues();
        cv.put(CELL_ID, cellId);
        cv.put(CELL_LAC, cellLac);
        cv.put(OPERATOR_NAME, operatorName);
        return cv;
    }
    private ContentValues getContentValues(ServiceLog serviceLog) {
        ContentValues cv = new ContentValues();
        cv.put(SERVICE_LOG_TEXT, serviceLog.getLog());
        cv.put(SERVICE_LOG_TIME, serviceLog.getTime());

        return cv;
    }
    private ContentValues getContentValues(Cell cell) {
        ContentValues cv = new ContentValues();
        cv.put(CELL_ID, cell.getCellId());
        cv.put(CELL_LAC, cell.getCellLac());
        cv.put(OPERATOR_NAME, cell.getOperatorName());
        cv.put(IS_LEGAL, cell.getIsLegal());
        // is_send is put only when non-null, so an update with a null flag keeps the stored value
        // and an insert leaves the column null, which loadLimitCellList treats the same as 0.
        if(cell.getIsSend() != null)
        cv.put(IS_SEND, cell.getIsSend());
        cv.put(SIM_OPERATOR, cell.getSimOperator());
        cv.put(SIM_OPERATOR_NAME, cell.getSimOperatorName());
        cv.put(SIM_COUNTRY_ISO, cell.getSimCountryIso());
        cv.put(NETWORK_OPERATOR, cell.getNetworkOperator());
        cv.put(NETWORK_COUNTRY_ISO, cell.getNetworkCountryIso());
        cv.put(STRENGTH, cell.getStrength());
        cv.put(TIME, cell.getTime());
        return cv;
    }
    /**
     * Rows of logs carry no time column; position and the is_send flag are the only data beyond
     * the cell identity and type.
     */
    private ContentValues getContentValues(CellChangeLog cellChangeLog) {
        ContentValues cv = new ContentValues();
        cv.put(CELL_ID, cellChangeLog.getCellId());
        cv.put(CELL_LAC, cellChangeLog.getCellLac());
        cv.put(TYPE, cellChangeLog.getType());
        cv.put(LATITUDE, cellChangeLog.getLatitude());
        cv.put(LONGITUDE, cellChangeLog.getLongitude());
        cv.put(IS_SEND, cellChangeLog.getIsSend());
        return cv;
    }
    /**
     * A plain int literal, such as the 0 in dropStatisticParam, resolves to this Integer overload,
     * because an int boxes to Integer but not to Long.
     */
    private ContentValues getContentValues(String paramName, Integer newValue) {
        ContentValues cv = new ContentValues();
        cv.put(VALUE, newValue);
        cv.put(PARAM_NAME, paramName);
        return cv;
    }
    /**
     * Builds the same row shape as the Integer overload; Java picks this one only for a long or
     * Long argument.
     */
    private ContentValues getContentValues(String paramName, Long value) {
        ContentValues cv = new ContentValues();
        cv.put(VALUE, value);
        cv.put(PARAM_NAME, paramName);
        return cv;
    }

    public long saveCell(Cell cell) {
        long count = 0;
        SQLiteDatabase db = getWritableDatabase();
        try{
            // insert returns the new row id, or -1 when the insert fails; that value is passed
            // back unchanged.
            count = db.insert("cells", null, getContentValues(cell));
            db.close();
        }catch (NullPointerException e){
            throw new RuntimeException();
        }
        return count;
    }
    public long saveLog(ServiceLog serviceLog) {
        long count = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Same insert-then-close pattern as saveCell, writing the text and time of one service
            // log row.
            count = db.insert("service_logs", null, getContentValues(serviceLog));
            db.close();
        }catch (NullPointerException e){
            throw new RuntimeException();
        }
        return count;
    }
    public long saveLog(CellChangeLog cellChangeLog) {
        long count = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Same insert-then-close pattern as saveCell, writing one row into logs.
            count = db.insert("logs", null, getContentValues(cellChangeLog));
            db.close();
        }catch (NullPointerException e){
            throw new RuntimeException();
        }
        return count;
    }

    public void updateCell(Cell cell) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Matches rows on cell_id alone, so every stored row with this id is overwritten
            // whatever its lac is.
            int count = db.update("cells", getContentValues(cell), CELL_ID + "=?", new String[]{String.valueOf(cell.getCellId())});
            // When no row matched, the cell is inserted instead, so the method acts as an upsert
            // keyed on cell_id.
            if (count <= 0)
                saveCell(cell);
            db.close();
        }catch (NullPointerException e){

        }
    }
    public void updateStatistic(String paramName) {
        Integer value = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Increments in two steps: read the current value, then write value+1. For example, a
            // stored bs_count of 4 becomes 5. For an unknown name the read finds no row, value
            // stays 0, and the update matches nothing.
            String sql = "select "+VALUE+" from statistic where "+PARAM_NAME+"=?";
            Cursor cursor = db.rawQuery(sql, new String[]{paramName});
            if(cursor.moveToFirst()){
                int valueIndex = cursor.getColumnIndex(VALUE);
                value = cursor.getInt(valueIndex);
            }
            cursor.close();
            int count = db.update("statistic", getContentValues(paramName, value+1), PARAM_NAME + "=?", new String[]{paramName});
            db.close();
        }catch (NullPointerException e){

        }
    }
    public void updateLog(CellChangeLog cellChangeLog) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // The where clause matches the same five fields that getContentValues writes back, so
            // the only column that can actually change on matching rows is is_send. The
            // coordinates are bound as String.valueOf of the doubles and compared against the REAL
            // columns.
            int count = db.update("logs", getContentValues(cellChangeLog), CELL_ID + "=? and " + CELL_LAC + "=? and " + TYPE + "=? and " + LATITUDE + "=? and " + LONGITUDE + "=?",
                    new String[]{String.valueOf(cellChangeLog.getCellId()), String.valueOf(cellChangeLog.getCellLac()), String.valueOf(cellChangeLog.getType()),
                            String.valueOf(cellChangeLog.getLatitude()), String.valueOf(cellChangeLog.getLongitude())});
            db.close();
        }catch (NullPointerException e){

        }
    }

    public Integer loadStatisticValue(String paramName) {
        SQLiteDatabase db = getReadableDatabase();
        // Stays 0 when no row has this name, so an unseeded name reads as 0.
        Integer value = 0;
        String sql = "select "+VALUE+" from statistic where "+PARAM_NAME+"=?";
        Cursor cursor = db.rawQuery(sql, new String[]{paramName});
        if(cursor.moveToFirst()){
            int valueIndex = cursor.getColumnIndex(VALUE);
            value = cursor.getInt(valueIndex);

        }
        cursor.close();
        db.close();
        return value;
    }

    public long loadTodayStatisticValue() {
        SQLiteDatabase db = getReadableDatabase();
        long value = 0;
        // Builds local midnight of today: the current year, month and date, with hour set to 0 and
        // minutes, seconds and milliseconds cleared. For example, a call at 14:35:20.500 gets a
        // cutoff of 00:00:00.000 on the same day, in the default time zone.
        Calendar c = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c2.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DATE));
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.clear(Calendar.MINUTE);
        c2.clear(Calendar.SECOND);
        c2.clear(Calendar.MILLISECOND);
        String time = String.valueOf(c2.getTimeInMillis());
        // The comparison is strict, so a row stamped exactly at midnight is not counted. The query
        // counts rows, not distinct cells.
        String sql = "select count(*) from cells where "+TIME+">"+time;
        Cursor cursor = db.rawQuery(sql, new String[]{});
        if(cursor.moveToFirst()){
            // SQLite labels the result column with the expression text "count(*)", which is why
            // that string works as the column name.
            int valueIndex = cursor.getColumnIndex("count(*)");
            value = cursor.getLong(valueIndex);

        }
        cursor.close();
        db.close();
        return value;
    }
    public long loadTodaySpyStatisticValue() {
        SQLiteDatabase db = getReadableDatabase();
        long value = 0;
        Calendar c = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c2.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DATE));
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.clear(Calendar.MINUTE);
        c2.clear(Calendar.SECOND);
        c2.clear(Calendar.MILLISECOND);
        String time = String.valueOf(c2.getTimeInMillis());
        // Uses the same midnight cutoff as loadTodayStatisticValue, and also requires is_legal to
        // equal 0. A row whose is_legal is null fails that test and is not counted.
        String sql = "select count(*) from cells where "+IS_LEGAL+"=0 and "+TIME+">"+time;
        Cursor cursor = db.rawQuery(sql, new String[]{});
        if(cursor.moveToFirst()){
            int valueIndex = cursor.getColumnIndex("count(*)");
            value = cursor.getLong(valueIndex);

        }
        cursor.close();
        db.close();
        return value;
    }


    // A cell is taken as legal when its id has the usual length of recently stored ids
    public Boolean checkLegalCell(Integer idCell) {
        SQLiteDatabase db = getReadableDatabase();
        Boolean res = false;
        // A stored 0 means no average length has been computed yet, so the first branch runs.
        Integer legal_id = sPref.getInt("legal_id", 0);
        if(legal_id==0){
            int cellCount = 0;
            // Reads the ten most recently inserted rows by id and joins their cell_id text. A null
            // cell_id appends the four characters "null", because Java string concatenation does
            // that.
            String sql = "select cell_id,is_legal from cells order by id desc limit 10";
            Cursor cursor = db.rawQuery(sql, new String[]{});
            String str = "";
            if(cursor.moveToFirst()){
                do {
                    int valueIndex = cursor.getColumnIndex("cell_id");
                    str += cursor.getString(valueIndex);
                    cellCount+=1;
                }while (cursor.moveToNext());
            }
            cursor.close();
            Integer averageIdLength = 0;
            // With an empty table nothing is stored, so the comparison below is against 0. A
            // decimal id is never empty, so the result is false and the next call tries again.
            if(cellCount != 0){
                // Integer division: ids "12345" and "1234567" give a joined length of 12 over 2
                // rows, so the average length is 6.
                averageIdLength = str.length()/cellCount;
                SharedPreferences.Editor ed = sPref.edit();
                ed.putInt("legal_id", averageIdLength);
                // commit writes synchronously. Once a nonzero length is stored, later calls always
                // take the else branch and never recompute it.
                ed.commit();
            }
            // The length counts the sign too, so -123 has length 4.
            res = idCell.toString().length()==sPref.getInt("legal_id", 0);
        }else {

            // A known id takes its stored flag over the length rule. If several rows share the id,
            // the first row the query returns decides.
            String sql = "select cell_id,is_legal from cells where cell_id='"+idCell.toString()+"'";
            Cursor cursor = db.rawQuery(sql, new String[]{});
            if(cursor.moveToFirst()){
                int valueIndex = cursor.getColumnIndex(IS_LEGAL);
                // Any nonzero flag means legal; a null flag reads as 0, so it counts as not legal.
                res = cursor.getInt(valueIndex)!=0;

            }else{
                // An id that has never been stored falls back to the cached length rule.
                res = idCell.toString().length()==sPref.getInt("legal_id", 0);
            }
            cursor.close();
        }
        db.close();
        return res;
    }


    //Запросы к бд
    public ArrayList<Cell> loadCellList() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Cell> cellList = new ArrayList<Cell>();
        // Reads every row with no ordering. is_send is not selected, so the Cell is built through
        // the constructor that takes strength and time.
        String sql = "select "+CELL_ID+","+CELL_LAC+","+OPERATOR_NAME+","+IS_LEGAL+","+SIM_OPERATOR+","+SIM_OPERATOR_NAME+","+SIM_COUNTRY_ISO+","+NETWORK_COUNTRY_ISO+","+NETWORK_OPERATOR+","+TIME+","+STRENGTH+" from cells";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        if(cursor.moveToFirst()){
            int cellIdIndex = cursor.getColumnIndex(CELL_ID);
            int cellLacIndex = cursor.getColumnIndex(CELL_LAC);
            int operatorNameIndex = cursor.getColumnIndex(OPERATOR_NAME);
            int simOperatorIndex = cursor.getColumnIndex(SIM_OPERATOR);
            int simOperatorNameIndex = cursor.getColumnIndex(SIM_OPERATOR_NAME);
            int simCountryIsoIndex = cursor.getColumnIndex(SIM_COUNTRY_ISO);
            int networkCountryIsoIndex = cursor.getColumnIndex(NETWORK_COUNTRY_ISO);
            int networkOperatorIndex = cursor.getColumnIndex(NETWORK_OPERATOR);
            int timeIndex = cursor.getColumnIndex(TIME);
            int strengthIndex = cursor.getColumnIndex(STRENGTH);

            int isLegalIndex = cursor.getColumnIndex(IS_LEGAL);
            do {
                Cell cell = new Cell(cursor.getInt(cellIdIndex),cursor.getInt(cellLacIndex),cursor.getString(operatorNameIndex),cursor.getInt(isLegalIndex),cursor.getString(simOperatorIndex),cursor.getString(simOperatorNameIndex),cursor.getString(simCountryIsoIndex),cursor.getString(networkOperatorIndex),cursor.getString(networkCountryIsoIndex),cursor.getInt(strengthIndex), cursor.getLong(timeIndex));

                cellList.add(cell);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return cellList;
    }
    /**
     * Counts every stored row with exactly this id and lac, so duplicate rows each add one.
     */
    public int countCells(int cellId, int cellLacId) {
        SQLiteDatabase db = getReadableDatabase();
        int res = 0;
        String sql = "select count(*) from cells where "+CELL_ID+"="+cellId+" and "+CELL_LAC+"="+cellLacId;
        Cursor cursor = db.rawQuery(sql, new String[]{});
        if(cursor.moveToFirst()){
            int cIndex = cursor.getColumnIndex("count(*)");
             res = cursor.getInt(cIndex);

        }

        cursor.close();
        db.close();
        return res;
    }
    public ArrayList<ServiceLog> loadServiceLogList() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<ServiceLog> logList = new ArrayList<ServiceLog>();
        // Returns at most the 20 newest messages, newest first by their time value.
        String sql = "select "+SERVICE_LOG_TEXT+","+SERVICE_LOG_TIME+" from service_logs order by "+SERVICE_LOG_TIME+" desc limit 20";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        if(cursor.moveToFirst()){

            int textIndex = cursor.getColumnIndex(SERVICE_LOG_TEXT);
            int timeIndex = cursor.getColumnIndex(SERVICE_LOG_TIME);

            do {

                ServiceLog log = new ServiceLog(cursor.getString(textIndex), cursor.getLong(timeIndex));

                    logList.add(log);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return logList;
    }

    public ArrayList<Cell> loadLimitCellList(int limit) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Cell> cellList = new ArrayList<Cell>();
        // Newest rows first by insert id, and a null is_send counts as unsent. SQLite treats a
        // negative LIMIT as no limit, so a limit of -1 returns every unsent row.
        String sql = "select "+CELL_ID+","+CELL_LAC+","+OPERATOR_NAME+","+IS_LEGAL+","+IS_SEND+","+NETWORK_OPERATOR+","+SIM_OPERATOR_NAME+","+SIM_OPERATOR+","+SIM_COUNTRY_ISO+","+NETWORK_COUNTRY_ISO+" from cells where ("+IS_SEND+"=0 or "+IS_SEND+" is null) order by id desc limit "+String.valueOf(limit);
        Cursor cursor = db.rawQuery(sql, new String[]{});
        if(cursor.moveToFirst()){

            int cellIdIndex = cursor.getColumnIndex(CELL_ID);
            int cellLacIndex = cursor.getColumnIndex(CELL_LAC);
            int operatorNameIndex = cursor.getColumnIndex(OPERATOR_NAME);
            int simOperatorIndex = cursor.getColumnIndex(SIM_OPERATOR);
            int simCountryIsoIndex = cursor.getColumnIndex(SIM_COUNTRY_ISO);
            int simOperatorNameIndex = cursor.getColumnIndex(SIM_OPERATOR_NAME);
            int networkOperatorIndex = cursor.getColumnIndex(NETWORK_OPERATOR);
            int networkCountryIsoIndex = cursor.getColumnIndex(NETWORK_COUNTRY_ISO);

            int isLegalIndex = cursor.getColumnIndex(IS_LEGAL);
            int isSendIndex = cursor.getColumnIndex(IS_SEND);
            do {
                // This constructor takes is_send where the loadCellList one takes strength and
                // time; those two columns are not selected here.
                Cell cell = new Cell(cursor.getInt(cellIdIndex),
                        cursor.getInt(cellLacIndex),
                        cursor.getString(operatorNameIndex),
                        cursor.getInt(isLegalIndex),
                        cursor.getString(simOperatorIndex),
                        cursor.getString(simOperatorNameIndex),
                        cursor.getString(simCountryIsoIndex),
                        cursor.getString(networkOperatorIndex),
                        cursor.getString(networkCountryIsoIndex),
                        cursor.getInt(isSendIndex));
                cellList.add(cell);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return cellList;
    }
    public ArrayList<CellChangeLog> loadLimitLogList(int limit) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<CellChangeLog> logList = new ArrayList<CellChangeLog>();
        // Unlike loadLimitCellList, a null is_send is excluded here, and with no ORDER BY the
        // order of the returned rows is not defined.
        String sql = "select "+CELL_ID+","+CELL_LAC+","+TYPE+","+LATITUDE+","+LONGITUDE+","+IS_SEND+" from logs where "+IS_SEND+"=0 limit "+String.valueOf(limit);
        Cursor cursor = db.rawQuery(sql, new String[]{});
        if(cursor.moveToFirst()){

            int cellIdIndex = cursor.getColumnIndex(CELL_ID);
            int cellLacIndex = cursor.getColumnIndex(CELL_LAC);
            int typeIndex = cursor.getColumnIndex(TYPE);
            int longitudeIndex = cursor.getColumnIndex(LONGITUDE);
            int latitudeIndex = cursor.getColumnIndex(LATITUDE);

            int isSendIndex = cursor.getColumnIndex(IS_SEND);

            do {

                    CellChangeLog cellChangeLog = new CellChangeLog(cursor.getInt(cellIdIndex), cursor.getInt(cellLacIndex), cursor.getInt(typeIndex),
                            cursor.getDouble(latitudeIndex), cursor.getDouble(longitudeIndex),cursor.getInt(isSendIndex));
                logList.add(cellChangeLog);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return logList;
    }


    public boolean delete(String tableName, String keyName, String id) {
        SQLiteDatabase db = getWritableDatabase();
        // The id text goes into the clause as written, so a text key needs its own quotes. Returns
        // true when at least one row was removed.
        return db.delete(tableName, keyName + "=" + id, null) > 0;
    }

    public boolean deleteAll(String tableName) {
        SQLiteDatabase db = getWritableDatabase();
        // Autoincrement ids start at 1, so "id>=0" matches every row. Returns false when the table
        // was already empty.
        return db.delete(tableName, "id>=0", null) > 0;
    }
    public void dropStatisticParam() {
        SQLiteDatabase db = getWritableDatabase();
        // Resets all five seeded counters to 0 in place rather than deleting them, so
        // updateStatistic can still find the rows. The update counts are not checked.
        int count = db.update("statistic", getContentValues(BS_COUNT, 0), PARAM_NAME + "=?", new String[]{BS_COUNT});
        count = db.update("statistic", getContentValues(SPY_BS_COUNT, 0), PARAM_NAME + "=?", new String[]{SPY_BS_COUNT});
        count = db.update("statistic", getContentValues(TODAY_BS_COUNT, 0), PARAM_NAME + "=?", new String[]{TODAY_BS_COUNT});
        count = db.update("statistic", getContentValues(TODAY_SPY_BS_COUNT, 0), PARAM_NAME + "=?", new String[]{TODAY_SPY_BS_COUNT});
        count = db.update("statistic", getContentValues(TIME, 0), PARAM_NAME + "=?", new String[]{TIME});
        db.close();
    }




    public int loadMaxLength() {
        SQLiteDatabase db = getReadableDatabase();
        int res = 0;
        // Returns 0 for an empty table: max() then yields null, which getInt reads as 0. The
        // column label is the expression text itself.
        String sql = "select max(length("+CELL_ID+")) from cells";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        if(cursor.moveToFirst()){
            int cIndex = cursor.getColumnIndex("max(length("+CELL_ID+"))");
            res = cursor.getInt(cIndex);
        }
        cursor.close();
        db.close();
        return res;
    }

    public int countCellsByIdLength(String len) {
        SQLiteDatabase db = getReadableDatabase();
        int res = 0;
        // len is placed into the SQL as written, so it should be decimal digits, for example "6".
        String sql = "select count(*) from cells where length("+CELL_ID+")="+len;
        Cursor cursor = db.rawQuery(sql, new String[]{});
        if(cursor.moveToFirst()){
            int cIndex = cursor.getColumnIndex("count(*)");
            res = cursor.getInt(cIndex);
        }
        cursor.close();
        db.close();
        return res;
    }

    private String getTime(long time) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String res = "";
        // Date's getters are zero-based for month and offset by 1900 for year, hence the +1 and
        // +1900. Months 1 to 9 are zero-padded by the getMonth() < 9 test, and single-digit days,
        // hours, minutes and seconds are padded with a leading 0.
        res += String.valueOf(calendar.getTime().getYear() + 1900) + ".";
        res += calendar.getTime().getMonth() < 9 ? "0"+String.valueOf(calendar.getTime().getMonth() + 1) + "-" : String.valueOf(calendar.getTime().getMonth() + 1) + "-";
        res += calendar.getTime().getDate() < 10 ? "0"+String.valueOf(calendar.getTime().getDate()) + "  " : String.valueOf(calendar.getTime().getDate()) + "\n";
        res += calendar.getTime().getHours() < 10 ? "0"+String.valueOf(calendar.getTime().getHours()) + ":" : String.valueOf(calendar.getTime().getHours()) + ":";
        res += calendar.getTime().getMinutes() < 10 ? "0"+String.valueOf(calendar.getTime().getMinutes()) + ":" : String.valueOf(calendar.getTime().getMinutes()) + ":";
        res += calendar.getTime().getSeconds() < 10 ? "0"+String.valueOf(calendar.getTime().getSeconds()) : String.valueOf(calendar.getTime().getSeconds());

        return res;
    }
}
