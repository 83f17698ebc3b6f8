/*
 * Keeps the records of MVs downloaded to the device in one table, reached through the writable
 * database of DatabaseHelperV7. Writing a record first removes any row with the same hash inside
 * one transaction, so a non-null hash appears at most once. Reading rebuilds MV objects newest
 * first by add_date, and rows can be removed by hash or all at once.
 */
package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.exit.AppContextHolder;

import java.util.ArrayList;

/**
 * The MVs downloaded to this device (table kugou_mv_download of DatabaseHelperV7): name, file,
 * hash, singer, description and bit rate.
 */
public class MVDatabase {

    private static final String TABLE = "kugou_mv_download";

    /**
     * Each call looks the helper up again from the app context, so callers hold no database
     * reference between calls.
     */
    private static SQLiteDatabase db() {
        return DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getWritableDatabase();
    }

    /** Records a downloaded MV at filePath (an earlier record of the same hash is replaced). */
    public static void addDownloadedMV(MV mv, String filePath) {
        insertMv(mv, filePath);
    }

    public static void insertMv(MV mv, String filePath) {
        if (mv == null) {
            return;
        }
        // Both dates get one timestamp, so a fresh row has add_date equal to modified_date;
        // queryAll orders by add_date.
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("fileName", mv.getMvName());
        values.put("filePath", filePath);
        values.put("mvHash", mv.getHash());
        values.put("singer", mv.getSingerName());
        values.put("mvIntro", mv.getDescription());
        values.put("mvBitrate", mv.getBitrate());
        values.put("add_date", now);
        values.put("modified_date", now);
        SQLiteDatabase db = db();
        // An exception after the delete rolls it back too, so the older record of that hash stays.
        db.beginTransaction();
        try {
            // With a null hash nothing is deleted, so MVs without a hash are added as separate
            // rows each time.
            if (mv.getHash() != null) {
                db.delete(TABLE, "mvHash = ?", new String[]{mv.getHash()});
            }
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** All downloaded MVs, newest first. */
    public static ArrayList<MV> queryAll() {
        ArrayList<MV> list = new ArrayList<MV>();
        // Null columns selects every column; each value is found by column name, so column order
        // in the table does not matter.
        Cursor c = db().query(TABLE, null, null, null, null, null, "add_date DESC");
        try {
            while (c.moveToNext()) {
                MV mv = new MV();
                mv.setMvName(c.getString(c.getColumnIndexOrThrow("fileName")));
                mv.setFilePath(c.getString(c.getColumnIndexOrThrow("filePath")));
                mv.setHash(c.getString(c.getColumnIndexOrThrow("mvHash")));
                mv.setSingerName(c.getString(c.getColumnIndexOrThrow("singer")));
                mv.setDescription(c.getString(c.getColumnIndexOrThrow("mvIntro")));
                mv.setBitrate(c.getInt(c.getColumnIndexOrThrow("mvBitrate")));
                list.add(mv);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * A null hash deletes nothing.
     */
    public static void removeByHash(String hash) {
        if (hash != null) {
            db().delete(TABLE, "mvHash = ?", new String[]{hash});
        }
    }

    /**
     * No where clause, so every row of the table goes.
     */
    public static void clearAll() {
        db().delete(TABLE, null, null);
    }
}
