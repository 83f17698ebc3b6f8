/*
 * Stores song-recognition records in a private SQLite database and reads them back. Each record's
 * song list is stored as JSON through one shared Gson instance. insert, queryAll and delete all
 * reach the table through db(), which builds the open helper from the application context on its
 * first call. The table itself is created when that helper first opens the database file.
 */
package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.common.entity.IdentifyRecord;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.exit.AppContextHolder;

import java.util.ArrayList;

/**
 * The song recognition history (table identify_record of audio_identify.db), newest first; the
 * recognised songs are kept as JSON.
 */
public class IdentifyDao {

    private static final String TABLE = "identify_record";
    private static final Gson GSON = new Gson();

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "audio_identify.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // rid is the row id that insert writes back into the record and that delete matches
            // on. songs holds the Gson JSON of the record's song list.
            db.execSQL("CREATE TABLE " + TABLE + " (rid INTEGER PRIMARY KEY AUTOINCREMENT, save_time INTEGER,"
                    + " save_path TEXT, result_type INTEGER, songs TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Helper helper;

    /**
     * synchronized so that two first calls cannot each build a helper. Every call asks the one
     * helper for its writable database.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(AppContextHolder.getInstance().getContext());
        }
        return helper.getWritableDatabase();
    }

    /** Saves the record; its rid is set to the new row's id. */
    public static long insert(IdentifyRecord record) {
        ContentValues values = new ContentValues();
        values.put("save_time", record.getSaveTime());
        values.put("save_path", record.getSavePath());
        values.put("result_type", record.getResultType());
        // A null song list is written as the JSON text null, which queryAll then reads back as a
        // null list.
        values.put("songs", GSON.toJson(record.getSongs()));
        // insert returns -1 when the row cannot be written, and that -1 is still stored as the
        // record's rid.
        long rid = db().insert(TABLE, null, values);
        record.setRid(rid);
        return rid;
    }

    public static ArrayList<IdentifyRecord> queryAll() {
        ArrayList<IdentifyRecord> list = new ArrayList<IdentifyRecord>();
        Cursor c = db().query(TABLE, new String[]{"rid", "save_time", "save_path", "result_type", "songs"},
                null, null, null, null, "save_time DESC, rid DESC");
        try {
            while (c.moveToNext()) {
                IdentifyRecord record = new IdentifyRecord();
                record.setRid(c.getLong(0));
                record.setSaveTime(c.getLong(1));
                record.setSavePath(c.getString(2));
                record.setResultType(c.getInt(3));
                // The anonymous TypeToken subclass keeps the generic ArrayList<KGSong> type at run
                // time, so Gson builds KGSong elements instead of generic maps.
                ArrayList<KGSong> songs = GSON.fromJson(c.getString(4), new TypeToken<ArrayList<KGSong>>() { }.getType());
                record.setSongs(songs);
                list.add(record);
            }
        } finally {
            // Closed in finally so the cursor is released even if JSON parsing throws.
            c.close();
        }
        return list;
    }

    public static int delete(long rid) {
        // Returns the number of rows removed, which is 0 when no record has this rid.
        return db().delete(TABLE, "rid = ?", new String[]{String.valueOf(rid)});
    }
}
