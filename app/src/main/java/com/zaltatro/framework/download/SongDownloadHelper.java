/*
 * Keeps the downloader's task records in a SQLite table, one row per download key, with every
 * DownloadInfo field mapped to a column. insert adds a row, update rewrites the row that has the
 * same key, and query reads rows back as new DownloadInfo objects in _id order. values() and
 * query() must list the same columns, and both must match the CREATE statement.
 */
package com.zaltatro.framework.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.downloader.TaskStore;

import java.util.ArrayList;
import java.util.List;

/** The background service's downloads table: one row per download key with its state. */
public class SongDownloadHelper extends SQLiteOpenHelper implements TaskStore {

    /**
     * Table name shared by every statement in this class.
     */
    private static final String TABLE = "download_tasks";

    public SongDownloadHelper(Context context) {
        // Database file name and schema version 1. Raising the version makes SQLite run onUpgrade
        // on existing installs.
        super(context, "kugouhd_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key is UNIQUE, so a second row with an existing key is rejected. quality, resource and
        // duration are stored as TEXT, and query reads them back as strings.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, "
                + "url TEXT, title TEXT, album TEXT, file_path TEXT, state INTEGER, downloaded INTEGER, "
                + "total INTEGER, type INTEGER, quality TEXT, resource TEXT, duration TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so every stored download record is
        // lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Fills every column except _id, so update never changes a row's id and insert lets SQLite
     * assign a new one.
     */
    private static ContentValues values(DownloadInfo info) {
        ContentValues v = new ContentValues();
        v.put("key", info.getKey());
        v.put("url", info.getUrl());
        v.put("title", info.getTitle());
        v.put("album", info.getAlbum());
        v.put("file_path", info.getFilePath());
        v.put("state", info.getState());
        v.put("downloaded", info.getDownloadedSize());
        v.put("total", info.getTotalSize());
        v.put("type", info.getType());
        v.put("quality", info.getQuality());
        v.put("resource", info.getResource());
        v.put("duration", info.getDuration());
        return v;
    }

    /** Rows matching the selection (e.g. "key = ? ") with its arguments. */
    public List<DownloadInfo> query(String selection, String[] args) {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        // A null column list reads all columns. Sorting by _id returns rows in insertion order,
        // because AUTOINCREMENT ids only grow.
        Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "_id");
        try {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                // from the table.
                info.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                info.setKey(c.getString(c.getColumnIndexOrThrow("key")));
                info.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                info.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                info.setAlbum(c.getString(c.getColumnIndexOrThrow("album")));
                info.setFilePath(c.getString(c.getColumnIndexOrThrow("file_path")));
                info.setState(c.getInt(c.getColumnIndexOrThrow("state")));
                info.setDownloadedSize(c.getLong(c.getColumnIndexOrThrow("downloaded")));
                info.setTotalSize(c.getLong(c.getColumnIndexOrThrow("total")));
                info.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                info.setQuality(c.getString(c.getColumnIndexOrThrow("quality")));
                info.setResource(c.getString(c.getColumnIndexOrThrow("resource")));
                info.setDuration(c.getString(c.getColumnIndexOrThrow("duration")));
                list.add(info);
            }
        } finally {
            // Closing in finally releases the cursor even when a getter throws partway through the
            // rows.
            c.close();
        }
        return list;
    }

    public long insert(DownloadInfo info) {
        // Returns the new row id, or -1 when SQLite rejects the row, for example for a duplicate
        // key.
        return getWritableDatabase().insert(TABLE, null, values(info));
    }

    @Override
    public int update(DownloadInfo info) {
        // Matches by key, not _id. Returns the number of rows changed, which is 0 when no row
        // holds that key.
        return getWritableDatabase().update(TABLE, values(info), "key = ?", new String[] {info.getKey()});
    }

    public int updateDownloadInfo(DownloadInfo info) {
        // Same as update.
        return update(info);
    }
}
