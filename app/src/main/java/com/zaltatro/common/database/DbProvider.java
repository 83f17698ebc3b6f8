package com.zaltatro.common.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * One database served through CommonProvider, named by its class in the last path segment of
 * the uri. The segment before it names the table: content://authority/&lt;table&gt;/&lt;provider class&gt;.
 * A subclass only opens its database.
 */
public abstract class DbProvider {

    private SQLiteOpenHelper helper;

    /** Opens the database helper; called once, on first use. */
    protected abstract SQLiteOpenHelper createDatabaseHelper(Context context);

    public void init(Context context) {
        helper = createDatabaseHelper(context);
    }

    public SQLiteOpenHelper getDatabaseHelper() {
        return helper;
    }

    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return helper.getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    /** A raw query that may name attached databases; runs on the writable connection. */
    public Cursor rawQueryAttach(String sql, String[] selectionArgs) {
        return helper.getWritableDatabase().rawQuery(sql, selectionArgs);
    }

    /** Opens the database for writing, which runs any pending upgrade. */
    public void upgradeDB() {
        helper.getWritableDatabase();
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
