/*
 * Each call checks the address with checkTable, narrows the selection to one row with where when
 * the address carries an id, and works on the shared writable database that db() fetches anew.
 * Cursors from query watch PlaylistContract.CONTENT_URI, and insert, delete and update notify that
 * address only when a row changed, so watchers of the list also see changes made through a row
 * address. rawQuery goes through neither the address check nor any notification.
 */
package com.zaltatro.playerHD.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.framework.database.DatabaseHelperV7;

import java.util.List;

/**
 * The tablet screens' playlists provider: content://com.zaltatro.playerHD.playlist/kugou_playlists
 * (and /kugou_playlists/ID for one row) over the shared database's kugou_playlists table.
 * Changes are announced on the table's address.
 */
public class KugouMediaProvider extends ContentProvider {

    private static final String TABLE = "kugou_playlists";

    private static SQLiteDatabase db() {
        // The database comes from the context held by AppContextHolder, not from this provider's
        // own context.
        return DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getWritableDatabase();
    }

    /** A read-only query of the shared database (e.g. the largest playlist weight). */
    public static Cursor rawQuery(String sql, String[] args) {
        return db().rawQuery(sql, args);
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database is opened on the first request through db().
        return true;
    }

    /** The selection narrowed to the row id when the address names one. */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return selection;
        }
        // A non-numeric id segment such as /kugou_playlists/abc makes parseLong throw
        // NumberFormatException. With selection "type = 1" and id 7 the result is "(type = 1) AND
        // _id = 7", and the brackets stop an OR in the selection from getting past the id filter.
        String byId = "_id = " + Long.parseLong(segments.get(1));
        return selection == null || selection.length() == 0 ? byId : "(" + selection + ") AND " + byId;
    }

    private static void checkTable(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // A bare authority has no path segments, so it is rejected here as well.
        if (segments.isEmpty() || !TABLE.equals(segments.get(0))) {
            throw new IllegalArgumentException("unknown address " + uri);
        }
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkTable(uri);
        Cursor c = db().query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        if (getContext() != null) {
            // The cursor watches the table's address, not the one it was queried with, so even a
            // row cursor refreshes on any change to the list.
            c.setNotificationUri(getContext().getContentResolver(), PlaylistContract.CONTENT_URI);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        checkTable(uri);
        return uri.getPathSegments().size() < 2
                ? "vnd.android.cursor.dir/vnd.kugouhd.playlist" : "vnd.android.cursor.item/vnd.kugouhd.playlist";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkTable(uri);
        // With "name" as the null-column hack, empty values still insert a row (with a null name).
        // insert returns -1 on failure, which gives null below.
        long id = db().insert(TABLE, "name", values);
        if (id < 0) {
            return null;
        }
        notifyChange(PlaylistContract.CONTENT_URI);
        return ContentUris.withAppendedId(PlaylistContract.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkTable(uri);
        int count = db().delete(TABLE, where(uri, selection), selectionArgs);
        // A count of 0 means no row changed, so observers are not woken.
        if (count > 0) {
            notifyChange(PlaylistContract.CONTENT_URI);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkTable(uri);
        int count = db().update(TABLE, values, where(uri, selection), selectionArgs);
        if (count > 0) {
            notifyChange(PlaylistContract.CONTENT_URI);
        }
        return count;
    }
}
