package com.zaltatro.framework.database;

import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * Deletes download records: files being downloaded (file_downloading) and song download jobs
 * (downloadtask).
 */
public class DownloadDao {

    private static SQLiteDatabase db() {
        return DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getWritableDatabase();
    }

    /** Deletes the record of a file being downloaded, by record id. */
    public static int delete(long id) {
        return db().delete("file_downloading", "_id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the records of files being downloaded with this hash. */
    public static int del(String hash) {
        return db().delete("file_downloading", "filehash = ?", new String[]{hash});
    }

    /** Deletes the download jobs of these songs. */
    public static int deleteBySongIds(long[] songIds) {
        if (songIds == null || songIds.length == 0) {
            return 0;
        }
        StringBuilder where = new StringBuilder("songid IN (");
        String[] args = new String[songIds.length];
        for (int i = 0; i < songIds.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(songIds[i]);
        }
        where.append(')');
        return db().delete("downloadtask", where.toString(), args);
    }
}
