/*
 * Reads and writes the song download jobs in the downloadtask table through the shared
 * DatabaseHelperV7 helper. Jobs are split by state only into finished (3) and everything else, so
 * the "downloading" lists and counts also include failed, paused and waiting jobs. Lookups and
 * deletions go by download key, by song id with quality, by song id with file id, or by file id.
 * Progress updates go by song id with quality and never insert a missing job. Several public
 * methods are plain aliases that pass the same arguments to another method.
 */
package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.android.common.entity.DownloadTask;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Download jobs of songs (downloadtask table). downloadstate: 2 downloading, 3 finished, 4 failed,
 * 5 paused, 6 waiting.
 */
public class DownloadTaskDao {

    private static final String TABLE = "downloadtask";
    /**
     * The only state this class tests directly; the other state values are set through
     * DownloadTask.applyDownloadState.
     */
    private static final int STATE_FINISHED = 3;

    private static SQLiteDatabase db() {
        return DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getWritableDatabase();
    }

    /**
     * Maps each matching row to a DownloadTask, newest addtime first; iscover is stored as an
     * integer and reads as true only when it equals 1.
     */
    private static List<DownloadTask> query(String selection, String[] args) {
        List<DownloadTask> list = new ArrayList<DownloadTask>();
        Cursor c = db().query(TABLE, null, selection, args, null, null, "addtime DESC");
        try {
            while (c.moveToNext()) {
                DownloadTask task = new DownloadTask();
                task.setDownloadSize(c.getLong(c.getColumnIndexOrThrow("downloadsize")));
                task.setFileSize(c.getLong(c.getColumnIndexOrThrow("filesize")));
                task.setDownloadState(c.getInt(c.getColumnIndexOrThrow("downloadstate")));
                task.setDownloadKey(c.getString(c.getColumnIndexOrThrow("downloadkey")));
                task.setQuality(c.getInt(c.getColumnIndexOrThrow("quality")));
                task.setDownloadMode(c.getInt(c.getColumnIndexOrThrow("downloadmode")));
                task.setAddTime(c.getLong(c.getColumnIndexOrThrow("addtime")));
                task.setSongId(c.getLong(c.getColumnIndexOrThrow("songid")));
                task.setFileId(c.getLong(c.getColumnIndexOrThrow("fileid")));
                task.setCover(c.getInt(c.getColumnIndexOrThrow("iscover")) == 1);
                list.add(task);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static int count(String selection, String[] args) {
        // The selection is pasted into the SQL text, so callers pass only fixed clauses and put
        // values in args. Returns 0 if the cursor has no row.
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE " + selection, args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private static String[] songArgs(long songId, int quality) {
        return new String[]{String.valueOf(songId), String.valueOf(quality)};
    }

    public static List<DownloadTask> getDownloadingTasks() {
        // The test is not-equal to finished, so a failed job (4) or a paused job (5) counts as
        // downloading here.
        return query("downloadstate != ?", new String[]{String.valueOf(STATE_FINISHED)});
    }

    public static List<DownloadTask> queryDownloadingTasks() {
        return getDownloadingTasks();
    }

    public static List<DownloadTask> getDownloadedTasks() {
        return query("downloadstate = ?", new String[]{String.valueOf(STATE_FINISHED)});
    }

    public static List<DownloadTask> queryDownloadedTasks() {
        return getDownloadedTasks();
    }

    public static int getDownloadingCount() {
        return count("downloadstate != ?", new String[]{String.valueOf(STATE_FINISHED)});
    }

    public static int getDownloadCount() {
        return count("downloadstate = ?", new String[]{String.valueOf(STATE_FINISHED)});
    }

    /** The task with this download key, or null. */
    public static DownloadTask queryTask(String downloadKey) {
        if (downloadKey == null) {
            return null;
        }
        // If several rows share a key, the one with the latest addtime is returned, because query
        // sorts by it.
        List<DownloadTask> list = query("downloadkey = ?", new String[]{downloadKey});
        return list.isEmpty() ? null : list.get(0);
    }

    public static int deleteByKey(String downloadKey) {
        return db().delete(TABLE, "downloadkey = ?", new String[]{downloadKey});
    }

    public static int removeTaskByKey(String downloadKey) {
        return deleteByKey(downloadKey);
    }

    public static int deleteBySong(long songId, int quality) {
        // Removes only the row for this quality; the same song in another quality stays.
        return db().delete(TABLE, "songid = ? AND quality = ?", songArgs(songId, quality));
    }

    public static int removeTask(long songId, int quality) {
        return deleteBySong(songId, quality);
    }

    /** Deletes the task of this song's file. */
    public static int deleteTask(long songId, long fileId) {
        return db().delete(TABLE, "songid = ? AND fileid = ?",
                new String[]{String.valueOf(songId), String.valueOf(fileId)});
    }

    /** Deletes the tasks of these local songs' files. */
    public static void deleteTasks(List<LocalMusic> songs) {
        // A null or empty list does nothing and opens no transaction.
        if (songs == null || songs.isEmpty()) {
            return;
        }
        SQLiteDatabase db = db();
        // One transaction covers all the deletions, so either every song's task rows go or, if a
        // delete throws, none do.
        db.beginTransaction();
        try {
            for (LocalMusic song : songs) {
                // Matches by fileid alone, so every task for that file is removed whatever its
                // song id or quality.
                db.delete(TABLE, "fileid = ?", new String[]{String.valueOf(song.getKgFileId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the progress and state of the download of this song in this quality. */
    public static int updateTask(KGDownloadingInfo info, long songId, int quality) {
        ContentValues values = new ContentValues();
        values.put("downloadsize", info.getDownloadSize());
        values.put("filesize", info.getFileSize());
        // A null state leaves downloadstate unchanged and only the sizes are written; otherwise a
        // throwaway DownloadTask converts the info's state into the stored number.
        if (info.getState() != null) {
            DownloadTask task = new DownloadTask();
            task.applyDownloadState(info.getState());
            values.put("downloadstate", task.getDownloadState());
        }
        // Returns the number of rows changed: 0 when no job exists for this song and quality, in
        // which case nothing is stored.
        return db().update(TABLE, values, "songid = ? AND quality = ?", songArgs(songId, quality));
    }

    public static int updateProgress(KGDownloadingInfo info, long songId, int quality) {
        return updateTask(info, songId, quality);
    }

    public static int saveTaskState(KGDownloadingInfo info, long songId, int quality) {
        return updateTask(info, songId, quality);
    }
}
