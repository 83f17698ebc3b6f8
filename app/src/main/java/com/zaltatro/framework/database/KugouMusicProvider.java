/*
 * Routes content URIs to SQLite. A static UriMatcher turns each URI into a code, and table() maps
 * that code to a table name, or to null for statement addresses. db(table) then chooses SongDao's
 * database for kugou_songs and the DatabaseHelperV7 database for everything else. Statement
 * addresses can only be queried. Table addresses support query, insert, bulkInsert, update and
 * delete, and withId adds the row id for single-row URIs. Writes call notifyChange so that cursors
 * registered by query are told of the change. onCreate must run first, because every other method
 * uses the context it stores.
 */
package com.zaltatro.framework.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves the music database (DatabaseHelperV7) to LocalMusicDao and the scanner: its localmusic
 * table, and whole SELECT statements (given as the selection) for the join and grouping
 * addresses; the songs addresses serve SongDao's song table (kugou_songs of the v6 database).
 */
public class KugouMusicProvider extends ProviderDelegate {

    /**
     * Codes returned by uriMatcher. An unmatched URI gives NO_MATCH, which reaches the default
     * branch of table() and throws.
     */
    private static final int LOCAL_MUSIC = 1;
    private static final int LOCAL_MUSIC_ID = 2;
    private static final int LOCAL_MUSIC_FILE = 3;
    private static final int LOCAL_MUSIC_SONG = 4;
    private static final int RAW_SQL = 5;
    private static final int CLASSIFICATION = 6;
    private static final int SONGS = 7;
    private static final int SONGS_ID = 8;
    private static final int SONGS_INSERT = 9;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = DatabaseUris.AUTHORITY;
        uriMatcher.addURI(authority, "localmusic", LOCAL_MUSIC);
        uriMatcher.addURI(authority, "localmusic/#", LOCAL_MUSIC_ID);
        uriMatcher.addURI(authority, "localmusic_file", LOCAL_MUSIC_FILE);
        uriMatcher.addURI(authority, "localmusic_song", LOCAL_MUSIC_SONG);
        uriMatcher.addURI(authority, "rawsql", RAW_SQL);
        uriMatcher.addURI(authority, "classification", CLASSIFICATION);
        uriMatcher.addURI(authority, "songs", SONGS);
        uriMatcher.addURI(authority, "songs/#", SONGS_ID);
        // "insert" is not numeric, so it never matches "songs/#". It acts like "songs" except for
        // getType's suffix, which is the same.
        uriMatcher.addURI(authority, "songs/insert", SONGS_INSERT);
    }

    private Context appContext;

    @Override
    public boolean onCreate(Context context) {
        appContext = context;
        return true;
    }

    // The songs addresses hold SongDao's song table (v6: type, filePath, is_delete), the others the v7 database
    private SQLiteDatabase db(String table) {
        // table() returns null for statement addresses, and a null table also selects the v7
        // database.
        return "kugou_songs".equals(table) ? SongDao.getDatabase() : DatabaseHelperV7.getHelper(appContext).getWritableDatabase();
    }

    // Table of a table address, null for statement addresses
    private static String table(int match) {
        switch (match) {
            case LOCAL_MUSIC:
            case LOCAL_MUSIC_ID:
                return "localmusic";
            case SONGS:
            case SONGS_ID:
            case SONGS_INSERT:
                return "kugou_songs";
            case LOCAL_MUSIC_FILE:
            case LOCAL_MUSIC_SONG:
            case RAW_SQL:
            case CLASSIFICATION:
                return null;
            default:
                throw new IllegalArgumentException("Unknown Uri (match " + match + ")");
        }
    }

    private static Uri contentUri(int match) {
        // Songs codes build result URIs on ClassificationUris.Songs.CONTENT_URI, while localmusic
        // codes use LocalMusicUris.LOCAL_MUSIC.
        return match == LOCAL_MUSIC || match == LOCAL_MUSIC_ID ? LocalMusicUris.LOCAL_MUSIC : ClassificationUris.Songs.CONTENT_URI;
    }

    // Adds "_id = ?" for a single-row address
    private static String[] withId(Uri uri, int match, String selection, String[] args, StringBuilder where) {
        where.append(selection == null ? "" : selection);
        // Codes other than the two single-row ones keep the selection unchanged and return the
        // caller's args array itself.
        if (match != LOCAL_MUSIC_ID && match != SONGS_ID) {
            return args;
        }
        // The parentheses keep an OR inside the caller's selection from escaping the id test.
        // Example: "a = ? OR b = ?" on songs/7 becomes "(a = ? OR b = ?) AND _id = ?", with "7"
        // appended to the args.
        if (where.length() > 0) {
            where.insert(0, "(").append(") AND ");
        }
        where.append("_id = ?");
        int n = args == null ? 0 : args.length;
        String[] all = new String[n + 1];
        if (n > 0) {
            System.arraycopy(args, 0, all, 0, n);
        }
        // parseId reads the last path segment, which the "#" pattern guarantees is numeric.
        all[n] = String.valueOf(ContentUris.parseId(uri));
        return all;
    }

    @Override
    public String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        String table = table(match);
        if (match == LOCAL_MUSIC_ID || match == SONGS_ID) {
            // An unmatched URI has already thrown inside table(), so table is not null here.
            return "vnd.android.cursor.item/kugoumusic." + table;
        }
        return "vnd.android.cursor.dir/kugoumusic." + (table == null ? "query" : table);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        String table = table(match);
        Cursor c;
        if (table == null) {
            // The selection string is run as the whole SQL statement. projection and sortOrder are
            // ignored for these addresses, so any ordering has to be written into the statement.
            c = db(table).rawQuery(selection, selectionArgs);
        } else {
            StringBuilder where = new StringBuilder();
            String[] args = withId(uri, match, selection, selectionArgs, where);
            // An empty builder becomes a null WHERE clause, which selects every row of the table.
            c = db(table).query(table, projection, where.length() == 0 ? null : where.toString(), args, null, null, sortOrder);
        }
        // Registers the cursor so that a notifyChange on this URI reaches its observers.
        c.setNotificationUri(appContext.getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = uriMatcher.match(uri);
        String table = table(match);
        // Statement addresses have no table, and single-row URIs already name an existing row, so
        // neither can be inserted into.
        if (table == null || match == LOCAL_MUSIC_ID || match == SONGS_ID) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long rowId = db(table).insert(table, null, values);
        // A failed insert (-1) returns null and sends no notification.
        if (rowId < 0) {
            return null;
        }
        // The result is built from contentUri(match), not from the request URI. For example, an
        // insert through songs/insert returns a Songs.CONTENT_URI row URI.
        Uri row = ContentUris.withAppendedId(contentUri(match), rowId);
        appContext.getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int match = uriMatcher.match(uri);
        String table = table(match);
        if (table == null || match == LOCAL_MUSIC_ID || match == SONGS_ID) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        SQLiteDatabase db = db(table);
        int count = 0;
        // All rows are inserted in one transaction. A row whose insert returns -1 is skipped and
        // not counted, while the other rows are still committed.
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                if (db.insert(table, null, v) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            // Notifies on the request URI, and only when at least one row was inserted.
            appContext.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        String table = table(match);
        if (table == null) {
            throw new IllegalArgumentException("Cannot delete from " + uri);
        }
        StringBuilder where = new StringBuilder();
        String[] args = withId(uri, match, selection, selectionArgs, where);
        // With no selection and a multi-row URI, the WHERE clause is null and every row of the
        // table is deleted.
        int count = db(table).delete(table, where.length() == 0 ? null : where.toString(), args);
        // Notifies even when no row was deleted.
        appContext.getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        String table = table(match);
        if (table == null) {
            throw new IllegalArgumentException("Cannot update " + uri);
        }
        StringBuilder where = new StringBuilder();
        String[] args = withId(uri, match, selection, selectionArgs, where);
        // TextUtils.isEmpty accepts the StringBuilder as a CharSequence, so an empty builder means
        // no WHERE clause and all rows are updated.
        int count = db(table).update(table, values, TextUtils.isEmpty(where) ? null : where.toString(), args);
        appContext.getContentResolver().notifyChange(uri, null);
        return count;
    }
}
