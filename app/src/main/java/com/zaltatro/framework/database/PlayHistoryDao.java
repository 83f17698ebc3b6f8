/*
 * Reads, clears and repoints the records of recently played songs in one table, most recently
 * played first. queryRecentPlays and getAllHistory return the same list as queryAll.
 */
package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.android.common.entity.RecentPlayRecord;
import com.zaltatro.common.exit.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently played songs (recentplay table), newest first.
 */
public class PlayHistoryDao {

    private static final String TABLE = "recentplay";

    private static SQLiteDatabase db() {
        return DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getWritableDatabase();
    }

    public static List<RecentPlayRecord> queryAll() {
        List<RecentPlayRecord> list = new ArrayList<RecentPlayRecord>();
        // Values are read by position, so this column order fixes the mapping: 0 id, 1 songid as
        // music id, 2 fileid, 3 lastplaytime.
        Cursor c = db().query(TABLE, new String[]{"_id", "songid", "fileid", "lastplaytime"},
                null, null, null, null, "lastplaytime DESC");
        try {
            while (c.moveToNext()) {
                RecentPlayRecord record = new RecentPlayRecord();
                record.setId(c.getLong(0));
                record.setMusicId(c.getLong(1));
                record.setFileId(c.getLong(2));
                record.setLastPlayTime(c.getLong(3));
                list.add(record);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static List<RecentPlayRecord> queryRecentPlays() {
        return queryAll();
    }

    public static List<RecentPlayRecord> getAllHistory() {
        return queryAll();
    }

    public static int clearAll() {
        // Answers how many records were deleted, 0 on an empty table.
        return db().delete(TABLE, null, null);
    }

    /** Points the records of a replaced file (a download in another quality) at the new file. */
    public static int updateSongId(long oldFileId, long newFileId) {
        ContentValues values = new ContentValues();
        values.put("fileid", newFileId);
        // Every record that pointed at oldFileId changes; the answer is how many, 0 when none
        // matched.
        return db().update(TABLE, values, "fileid = ?", new String[]{String.valueOf(oldFileId)});
    }
}
