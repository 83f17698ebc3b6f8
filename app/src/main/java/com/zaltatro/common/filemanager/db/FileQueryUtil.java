/*
 * Reads and writes the file table through the writable database of DatabaseHelperV7, which db()
 * fetches on each call and FileHolderDao also uses. Every read goes through query(), which turns
 * each row into a KGFile with readFile; lookups of a single record return the first row or null.
 * Writes turn a record into columns with toValues, which leaves out the id and stamps the
 * modification time. deleteFile removes an id's holder and download rows along with its file row.
 */
package com.zaltatro.common.filemanager.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.filemanager.FileDbSchema;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.framework.database.DatabaseHelperV7;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries of the file table (one row per audio file the app knows) of the music database.
 */
public class FileQueryUtil {

    /**
     * Package-private so the holder queries in this package share the same database; the helper is
     * looked up on each call rather than kept in a field.
     */
    static SQLiteDatabase db() {
        return DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getWritableDatabase();
    }

    private static List<KGFile> query(String selection, String[] args) {
        List<KGFile> files = new ArrayList<>();
        // Null columns select all of them, which readFile needs because it finds each column by
        // name; a null selection returns every row.
        Cursor c = db().query(FileDbSchema.TABLE_FILE, null, selection, args, null, null, null);
        try {
            while (c.moveToNext()) {
                files.add(readFile(c));
            }
        } finally {
            // Closed in finally so the cursor does not stay open when readFile throws on a missing
            // column.
            c.close();
        }
        return files;
    }

    public static List<KGFile> getAllFiles() {
        return query(null, null);
    }

    public static KGFile getFileById(long fileId) {
        List<KGFile> files = query("fileid = ?", new String[]{String.valueOf(fileId)});
        // Only the first matching row counts; no match gives null.
        return files.isEmpty() ? null : files.get(0);
    }

    /** The file records of these ids that exist (one query). */
    public static List<KGFile> queryByIds(long[] fileIds) {
        // Null or empty input returns an empty list without running a query.
        if (fileIds == null || fileIds.length == 0) {
            return new ArrayList<>();
        }
        StringBuilder in = new StringBuilder();
        String[] args = new String[fileIds.length];
        for (int i = 0; i < fileIds.length; i++) {
            // Builds one placeholder per id: ids {7, 9} give the selection fileid IN (?,?) with
            // args "7" and "9".
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(fileIds[i]);
        }
        return query("fileid IN (" + in + ")", args);
    }

    /** The files of a song (by music hash), any quality. */
    public static List<KGFile> getFilesByHash(String musicHash) {
        return query("musichash = ?", new String[]{musicHash});
    }

    /** The files of these songs, by music hash. */
    public static Map<String, List<KGFile>> getFilesByHashes(List<String> musicHashes) {
        Map<String, List<KGFile>> map = new HashMap<>();
        for (String hash : musicHashes) {
            // Null hashes and repeats are skipped, so each distinct hash costs one query and gets
            // one map entry, an empty list when it has no files.
            if (hash != null && !map.containsKey(hash)) {
                map.put(hash, getFilesByHash(hash));
            }
        }
        return map;
    }

    /** The files whose music name is this name. */
    public static List<KGFile> getFilesByName(String musicName) {
        return query("musicname = ?", new String[]{musicName});
    }

    public static List<KGFile> getFilesByNameAndQuality(String musicName, int quality) {
        return query("musicname = ? AND qualitytype = ?", new String[]{musicName, String.valueOf(quality)});
    }

    /** The file record with this file key, or null. */
    public static KGFile getFileByKey(String fileKey) {
        List<KGFile> files = query("fileuserkey = ?", new String[]{fileKey});
        return files.isEmpty() ? null : files.get(0);
    }

    /** The file record at this path, or null. */
    public static KGFile getFileByPath(String path) {
        List<KGFile> files = query("filepath = ?", new String[]{path});
        return files.isEmpty() ? null : files.get(0);
    }

    /** Adds file records (paths already recorded are left as they are); sets each new record's id. */
    public static void insertFiles(KGFile[] files) {
        SQLiteDatabase db = db();
        // The batch runs in one transaction: if anything throws before setTransactionSuccessful,
        // endTransaction rolls back every insert made so far.
        db.beginTransaction();
        try {
            for (KGFile file : files) {
                if (file == null) {
                    continue;
                }
                // A path already in the table keeps its stored values and the passed record only
                // takes its id; a null path is always inserted as new. A failed insert sets -1 as
                // the id.
                KGFile old = file.getFilePath() == null ? null : getFileByPath(file.getFilePath());
                file.setFileId(old != null ? old.getFileId() : db.insert(FileDbSchema.TABLE_FILE, null, toValues(file)));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Adds one file record; its id, or -1. */
    public static long insertFile(KGFile file) {
        // SQLiteDatabase.insert returns -1 on failure, and that -1 is written into the record's id
        // as well.
        long id = db().insert(FileDbSchema.TABLE_FILE, null, toValues(file));
        file.setFileId(id);
        return id;
    }

    /** Saves a file record's values under its id. */
    public static int updateFile(KGFile file) {
        ContentValues values = toValues(file);
        // Returns the number of rows changed: 0 when no row has the record's id, since nothing is
        // inserted here.
        return db().update(FileDbSchema.TABLE_FILE, values, "fileid = ?", new String[]{String.valueOf(file.getFileId())});
    }

    /** The record ids of these files, by path (files without a record are left out). */
    public static HashMap<String, Long> getPathIdMap(List<KGFile> files) {
        HashMap<String, Long> map = new HashMap<>();
        for (KGFile file : files) {
            if (file == null || file.getFilePath() == null) {
                continue;
            }
            // One lookup per file; a path with no record is left out of the map.
            KGFile row = getFileByPath(file.getFilePath());
            if (row != null) {
                map.put(file.getFilePath(), row.getFileId());
            }
        }
        return map;
    }

    /**
     * The fileid column is not set, so insert lets the table assign the id and update leaves the
     * existing id alone.
     */
    private static ContentValues toValues(KGFile f) {
        ContentValues v = new ContentValues();
        v.put("fileuserkey", f.getFileUserKey());
        v.put("filehash", f.getFileHash());
        v.put("filesize", f.getFileSize());
        v.put("extname", f.getExtName());
        v.put("filepath", f.getFilePath());
        v.put("parentpath", f.getParentPath());
        v.put("source", f.getSource());
        v.put("musicname", f.getMusicName());
        v.put("musichash", f.getMusicHash());
        v.put("qualitytype", f.getQualityType());
        v.put("bitrate", f.getBitrate());
        v.put("duration", f.getDuration());
        v.put("singer", f.getSinger());
        v.put("albumname", f.getAlbumName());
        v.put("mimetype", f.getMimeType());
        v.put("classid", f.getClassId());
        v.put("downloadurl", f.getDownloadUrl());
        v.put("file_pinying_name", f.getPinyin());
        v.put("file_pinying_name_simple", f.getPinyinSimple());
        v.put("file_digit_name", f.getDigit());
        v.put("file_digit_name_simple", f.getDigitSimple());
        // Set to the current time on every insert and update, whatever the record's own
        // last-modified value; readFile reads it back as lastModified.
        v.put("lastmotifytime", System.currentTimeMillis());
        return v;
    }

    /** Deletes a file's record, its holders and its download record. */
    public static void deleteFile(long fileId) {
        String[] args = {String.valueOf(fileId)};
        SQLiteDatabase db = db();
        // Rows that refer to the file id are removed first, then the file row; an unknown id
        // simply deletes nothing.
        db.delete("file_holder", "fileid = ?", args);
        db.delete("file_downloading", "fileid = ?", args);
        db.delete(FileDbSchema.TABLE_FILE, "fileid = ?", args);
    }

    /** A file record from a row of the file table. */
    static KGFile readFile(Cursor c) {
        KGFile f = new KGFile();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // cursor must carry every column read here; query() asks for all columns.
        f.setFileId(c.getLong(c.getColumnIndexOrThrow("fileid")));
        f.setFileUserKey(c.getString(c.getColumnIndexOrThrow("fileuserkey")));
        f.setFileHash(c.getString(c.getColumnIndexOrThrow("filehash")));
        f.setFileSize(c.getLong(c.getColumnIndexOrThrow("filesize")));
        f.setExtName(c.getString(c.getColumnIndexOrThrow("extname")));
        f.setFilePath(c.getString(c.getColumnIndexOrThrow("filepath")));
        f.setParentPath(c.getString(c.getColumnIndexOrThrow("parentpath")));
        f.setSource(c.getString(c.getColumnIndexOrThrow("source")));
        f.setMusicName(c.getString(c.getColumnIndexOrThrow("musicname")));
        f.setMusicHash(c.getString(c.getColumnIndexOrThrow("musichash")));
        f.setQualityType(c.getInt(c.getColumnIndexOrThrow("qualitytype")));
        f.setBitrate(c.getInt(c.getColumnIndexOrThrow("bitrate")));
        f.setDuration(c.getLong(c.getColumnIndexOrThrow("duration")));
        f.setSinger(c.getString(c.getColumnIndexOrThrow("singer")));
        f.setAlbumName(c.getString(c.getColumnIndexOrThrow("albumname")));
        f.setMimeType(c.getString(c.getColumnIndexOrThrow("mimetype")));
        f.setClassId(c.getInt(c.getColumnIndexOrThrow("classid")));
        f.setDownloadUrl(c.getString(c.getColumnIndexOrThrow("downloadurl")));
        f.setPinyinName(c.getString(c.getColumnIndexOrThrow("file_pinying_name")));
        f.setPinyinNameSimple(c.getString(c.getColumnIndexOrThrow("file_pinying_name_simple")));
        f.setDigitName(c.getString(c.getColumnIndexOrThrow("file_digit_name")));
        f.setDigitNameSimple(c.getString(c.getColumnIndexOrThrow("file_digit_name_simple")));
        f.setLastModified(c.getLong(c.getColumnIndexOrThrow("lastmotifytime")));
        return f;
    }
}
