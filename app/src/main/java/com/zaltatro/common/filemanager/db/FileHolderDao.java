package com.zaltatro.common.filemanager.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltatro.common.filemanager.entity.FileHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Who holds which file (file_holder rows of the music database).
 */
public class FileHolderDao {

    private static List<FileHolder> query(String sql, String[] args) {
        List<FileHolder> holders = new ArrayList<>();
        Cursor c = FileQueryUtil.db().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                FileHolder holder = new FileHolder(c.getInt(1), c.getString(2));
                holder.setFileId(c.getLong(0));
                holders.add(holder);
            }
        } finally {
            c.close();
        }
        return holders;
    }

    /** The holders of one file. */
    public static List<FileHolder> getHoldersByFileId(long fileId) {
        return query("SELECT fileid, holdertype, holdername FROM file_holder WHERE fileid = ?",
                new String[]{String.valueOf(fileId)});
    }

    /** The holders of a song's files of one quality, each with its file id. */
    public static List<FileHolder> getHolders(String musicHash, int quality) {
        return query("SELECT h.fileid, h.holdertype, h.holdername FROM file_holder h"
                        + " JOIN file f ON h.fileid = f.fileid WHERE f.musichash = ? AND f.qualitytype = ?",
                new String[]{musicHash, String.valueOf(quality)});
    }

    /** Records that the holder holds the file (once). */
    public static void addHolder(long fileId, int holderType, String holderName) {
        String[] args = {String.valueOf(fileId), String.valueOf(holderType), holderName};
        Cursor c = FileQueryUtil.db().rawQuery(
                "SELECT _id FROM file_holder WHERE fileid = ? AND holdertype = ? AND holdername = ?", args);
        try {
            if (c.moveToFirst()) {
                return;
            }
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("fileid", fileId);
        v.put("holdertype", holderType);
        v.put("holdername", holderName);
        FileQueryUtil.db().insert("file_holder", null, v);
    }

    /**
     * Drops the holder's claim on its files (all but exceptFileId); a file no holder keeps any more
     * is deleted from disk and from the file table. Returns how many files were deleted.
     */
    public static int removeHolderFiles(int holderType, long exceptFileId) {
        List<Long> fileIds = new ArrayList<>();
        Cursor c = FileQueryUtil.db().rawQuery("SELECT DISTINCT fileid FROM file_holder WHERE holdertype = ? AND fileid != ?",
                new String[]{String.valueOf(holderType), String.valueOf(exceptFileId)});
        try {
            while (c.moveToNext()) {
                fileIds.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        int deleted = 0;
        for (long fileId : fileIds) {
            FileQueryUtil.db().delete("file_holder", "fileid = ? AND holdertype = ?",
                    new String[]{String.valueOf(fileId), String.valueOf(holderType)});
            if (getHoldersByFileId(fileId).isEmpty()) {
                com.zaltatro.common.filemanager.entity.KGFile file = FileQueryUtil.getFileById(fileId);
                if (file != null && file.getFilePath() != null) {
                    new java.io.File(file.getFilePath()).delete();
                }
                FileQueryUtil.deleteFile(fileId);
                deleted++;
            }
        }
        return deleted;
    }

    /** Drops one holder type's claim on one file; true when it had one. */
    public static boolean removeHolder(long fileId, int holderType) {
        return FileQueryUtil.db().delete("file_holder", "fileid = ? AND holdertype = ?",
                new String[]{String.valueOf(fileId), String.valueOf(holderType)}) > 0;
    }

    /** The ids of the files a holder type keeps. */
    public static List<Long> getFileIds(int holderType) {
        List<Long> ids = new ArrayList<>();
        Cursor c = FileQueryUtil.db().rawQuery("SELECT DISTINCT fileid FROM file_holder WHERE holdertype = ?",
                new String[]{String.valueOf(holderType)});
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }
}
