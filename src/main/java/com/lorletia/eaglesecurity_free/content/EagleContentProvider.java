/*
 * Exposes the SQLite database from DatabaseHelper as a content provider. The URI path names the
 * table, and insert, update, delete and query pass straight through to that table with the
 * caller's selection. getType always returns null.
 */
package com.lorletia.eaglesecurity_free.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lorletia.eaglesecurity_free.util.database.DatabaseHelper;

public class EagleContentProvider extends ContentProvider {

    /**
     * LocationDao appends a table name to this URI for every read and write.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://EagleContentProvider");

    DatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());

        return true;
    }

    public static String getTableName(Uri uri) {
        String path = uri.getPath();

        path = path.replace("/", "");

        return path;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTableName(uri);

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so a failed insert
        // yields a URI ending in "/-1" rather than an exception.
        long id = dbHelper.getWritableDatabase().insert(table, null, values);

        return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        String table = getTableName(uri);

        return dbHelper.getWritableDatabase().update(table, values, selection,
                selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        String table = getTableName(uri);

        return dbHelper.getWritableDatabase().delete(table, selection,
                selectionArgs);
    }

    @Override
    public Cursor query(final Uri uri, final String[] columns,
                        final String selection, final String[] selectionArgs, final String orderBy) {

        final String table = getTableName(uri);
        // No grouping is applied; the caller receives the open cursor and must close it.
        Cursor result = dbHelper.getReadableDatabase().query(table, columns, selection,
                selectionArgs, null, null, orderBy);

        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

}
