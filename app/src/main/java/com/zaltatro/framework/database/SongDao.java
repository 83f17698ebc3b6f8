/*
 * Static reads and writes for one song table in the database that DatabaseHelperV6 opens, holding
 * local files (type 0) and net songs (type 1) side by side. Rows are built from scan results by
 * buildContentValues or from a KGSong by valuesOf, and read back into KGSong objects by readSongs,
 * which also closes the cursor it is given. Lookups match a local song by file path and other
 * songs by hash, ignoring case, and several public names only forward to findLocalId. Sorted
 * lists, counts and searches of local music are passed on to LocalMusicDao instead of being read
 * from this table. One helper is made lazily and shared by every method.
 */
package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.exit.AppContextHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * Songs of the song table (kugou_songs of the v6 database): type 0 = local file, 1 = net song.
 * Lists of local music for the screens come from LocalMusicDao.
 */
public class SongDao {

    /**
     * Every query and write in this class uses this table.
     */
    private static final String TABLE = "kugou_songs";
    private static final int TYPE_LOCAL = 0;
    private static final int TYPE_NET = 1;

    /**
     * Created on the first db() call with the app context and reused afterwards. Only the
     * synchronized db() touches it.
     */
    private static DatabaseHelperV6 helper;

    /** Sorted views of the local music. */
    public static class SongCache {
        public ArrayList<LocalMusic> getSongsSortedByName() {
            return LocalMusicDao.getAudioSortByName();
        }
    }

    /**
     * The one instance that getCache hands out.
     */
    private static final SongCache CACHE = new SongCache();

    /**
     * Synchronized so that threads racing on first use create only one helper.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new DatabaseHelperV6(AppContextHolder.getInstance().getContext());
        }
        return helper.getWritableDatabase();
    }

    public static SongCache getCache() {
        return CACHE;
    }

    /** The database of this song table (v6), for readers that take its rows by id. */
    public static SQLiteDatabase getDatabase() {
        return db();
    }

    public static ArrayList<LocalMusic> getSongsByAddDate() {
        return LocalMusicDao.getAudioFromKGSongsOrderByAddDate();
    }

    /** Number of local songs. */
    public static int getSongCount() {
        return LocalMusicDao.getUniqueLocalSongCount();
    }

    /** Local songs whose name, singer or album holds the keyword. */
    public static ArrayList<KGSong> searchLocalSongs(String keyword, long playlistId, String includeId, String source) {
        return LocalMusicDao.searchAudioFromKGSongs(keyword, includeId, source);
    }

    /**
     * Lower-cased text after the last dot. A null path or one with no dot gives "";
     * "/music/Song.MP3", for example, gives "mp3".
     */
    private static String extOf(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
    }

    /** Row of a local file found by the scan. */
    public static ContentValues buildContentValues(String displayName, String title, String album, String artist,
                                                   int duration, int fileSize, int bitrate, String path) {
        ContentValues values = new ContentValues();
        // One timestamp is used for both add_date and modified_date, so the two are equal on a new
        // row.
        long now = System.currentTimeMillis();
        values.put("type", TYPE_LOCAL);
        values.put("display_name", displayName);
        values.put("trackName", title);
        values.put("albumName", album);
        values.put("artistName", artist);
        values.put("duration", duration);
        values.put("size", fileSize);
        values.put("bitrate", bitrate);
        values.put("filePath", path);
        // path must not be null, since File rejects it. The parent is the folder, for example
        // "/sdcard/Music" for "/sdcard/Music/a.mp3".
        values.put("parentPath", new File(path).getParent());
        values.put("extName", extOf(path));
        values.put("add_date", now);
        values.put("modified_date", now);
        values.put("is_delete", 0);
        return values;
    }

    public static long insertSong(String hash, String extName, String displayName, String title, String album,
                                  String artist, int duration, long size, int bitrate, String path, int quality) {
        // The builder takes size as an int, so the next line puts the full long back in; this
        // keeps the right size for files larger than Integer.MAX_VALUE bytes.
        ContentValues values = buildContentValues(displayName, title, album, artist, duration, (int) size, bitrate, path);
        values.put("size", size);
        values.put("hashValue", hash);
        // The caller's extension replaces the one the builder took from the path.
        values.put("extName", extName);
        values.put("quality", quality);
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return db().insert(TABLE, null, values);
    }

    public static boolean isPathExist(String path) {
        // Matches rows of any type, not only local ones.
        return count("filePath = ?", new String[]{path}) > 0;
    }

    private static int count(String selection, String[] args) {
        // The selection is joined into the SQL text while the arguments are bound. Callers in this
        // class pass fixed selections with ? placeholders.
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE " + selection, args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Columns taken from a KGSong for insert or update. add_date and is_delete are set only by
     * insert, so updateSongs leaves them as stored.
     */
    private static ContentValues valuesOf(KGSong song) {
        ContentValues values = new ContentValues();
        values.put("type", song.getType());
        values.put("display_name", song.getDisplayName());
        values.put("trackName", song.getTrackName());
        values.put("albumName", song.getAlbumName());
        values.put("artistName", song.getArtistName());
        values.put("size", song.getSize());
        values.put("duration", song.getDuration());
        values.put("hashValue", song.getHashValue());
        values.put("mvHashvalue", song.getMvHashValue());
        values.put("mvtrack", song.getMvTrack());
        values.put("mvtype", song.getMvType());
        values.put("bitrate", song.getBitrate());
        values.put("extName", song.getExtName());
        values.put("filePath", song.getFilePath());
        values.put("netType", song.getNetType());
        values.put("mime_type", song.getMimeType());
        values.put("quality", song.getQuality());
        values.put("sq_hash", song.getSqHash());
        values.put("sq_size", song.getSqSize());
        values.put("modified_date", System.currentTimeMillis());
        return values;
    }

    /** Id of the stored row of this song (a local one by path, a net one by hash), -1 if none. */
    public static long findId(KGSong song) {
        Cursor c;
        // A local song with a path is matched by exact path. Anything else is matched by hash
        // within its own type, ignoring case, so a type 0 song with no path falls to the hash
        // branch. With neither a path nor a hash the method returns -1 without querying.
        if (song.getType() == TYPE_LOCAL && song.getFilePath() != null) {
            c = db().query(TABLE, new String[]{"_id"}, "type = ? AND filePath = ?",
                    new String[]{String.valueOf(TYPE_LOCAL), song.getFilePath()}, null, null, null);
        } else if (song.getHashValue() != null) {
            c = db().query(TABLE, new String[]{"_id"}, "type = ? AND hashValue = ? COLLATE NOCASE",
                    new String[]{String.valueOf(song.getType()), song.getHashValue()}, null, null, null);
        } else {
            return -1;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    public static long insert(KGSong song) {
        ContentValues values = valuesOf(song);
        values.put("add_date", System.currentTimeMillis());
        values.put("is_delete", 0);
        return db().insert(TABLE, null, values);
    }

    /** The stored song with this id, or null. */
    public static KGSong getSong(long id, int locationType) {
        // A limit of 1 reads at most one row and closes the cursor. The location type is set only
        // on the returned object and is never stored.
        ArrayList<KGSong> list = readSongs(db().query(TABLE, null, "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null), 1, null);
        if (list.isEmpty()) {
            return null;
        }
        KGSong song = list.get(0);
        song.setLocalType(locationType);
        return song;
    }

    /** A stored net song with this track name and singer (its hash names the file to download), or null. */
    public static KGSong findNetSong(String trackName, String artistName) {
        if (trackName == null) {
            return null;
        }
        // IFNULL lets a stored null singer match an empty or null argument. Only rows with a
        // non-empty hash qualify, and _id DESC makes the newest matching row the result.
        ArrayList<KGSong> list = readSongs(db().query(TABLE, null,
                "type = ? AND trackName = ? COLLATE NOCASE AND IFNULL(artistName, '') = ? COLLATE NOCASE"
                        + " AND hashValue IS NOT NULL AND hashValue != ''",
                new String[]{String.valueOf(TYPE_NET), trackName, artistName == null ? "" : artistName},
                null, null, "_id DESC"), 1, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** First song matching the selection, or null. */
    public static KGSong query(String selection, String source) {
        // The selection is used as raw SQL with no bound arguments. A non-null source goes to the
        // KGSong constructor.
        ArrayList<KGSong> list = readSongs(db().query(TABLE, null, selection, null, null, null, null), 1, source);
        return list.isEmpty() ? null : list.get(0);
    }

    public static int updateQuality(int quality, long id) {
        ContentValues values = new ContentValues();
        values.put("quality", quality);
        // Returns the number of rows changed, which is 0 for an unknown id.
        return db().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /** The name the lists show for the song (its row id). */
    public static int updateDisplayName(long id, String displayName) {
        ContentValues values = new ContentValues();
        values.put("display_name", displayName);
        return db().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /** Marks a song whose local file is gone as a net song. */
    public static int convertToNetSong(long id) {
        ContentValues values = new ContentValues();
        // Only the type changes; filePath and the other columns keep their stored values.
        values.put("type", TYPE_NET);
        return db().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    public static boolean existsLocal(String hash, String extName) {
        // Counts local rows only, comparing hash and extension while ignoring case, so "ABC" with
        // "MP3" matches a stored "abc" with "mp3".
        return count("type = ? AND hashValue = ? COLLATE NOCASE AND extName = ? COLLATE NOCASE",
                new String[]{String.valueOf(TYPE_LOCAL), String.valueOf(hash), String.valueOf(extName)}) > 0;
    }

    /** Id of the local copy of this song in this quality, -1 if there is none. */
    public static long findLocalId(KGSong song, int quality) {
        // Takes the first local row with the same hash, ignoring case, and exactly this quality;
        // no match gives -1.
        Cursor c = db().query(TABLE, new String[]{"_id"}, "type = ? AND hashValue = ? COLLATE NOCASE AND quality = ?",
                new String[]{String.valueOf(TYPE_LOCAL), String.valueOf(song.getHashValue()), String.valueOf(quality)},
                null, null, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    public static long getLocalFileId(KGSong song, int quality) {
        return findLocalId(song, quality);
    }

    /** findLocalId for a quality given as SongQuality (the tablet list pages pass these). */
    public static long findLocalId(KGSong song, com.zaltatro.common.entity.SongQuality quality) {
        // Uses the SongQuality's getValue() as the stored quality number.
        return findLocalId(song, quality.getValue());
    }

    public static long getLocalFileId(KGSong song, com.zaltatro.common.entity.SongQuality quality) {
        return findLocalId(song, quality.getValue());
    }

    public static long getLocalStatus(KGSong song, com.zaltatro.common.entity.SongQuality quality) {
        return findLocalId(song, quality.getValue());
    }

    public static long getLocalStatus(KGSong song, int quality) {
        return findLocalId(song, quality);
    }

    public static long queryCacheId(KGSong song, int quality) {
        return findLocalId(song, quality);
    }

    public static long queryCacheId(KGSong song, com.zaltatro.common.entity.SongQuality quality) {
        return findLocalId(song, quality);
    }

    public static ArrayList<KGSong> getAllSongs() {
        // Reads every row in _id order, since a limit of -1 means no cap.
        return readSongs(db().query(TABLE, null, null, null, null, null, "_id"), -1, null);
    }

    /** Writes these songs' fields back to their rows. */
    public static void updateSongs(ArrayList<KGSong> songs) {
        SQLiteDatabase db = db();
        // All updates commit together. If one throws, endTransaction runs without
        // setTransactionSuccessful and rolls all of them back. An id that is not stored simply
        // changes no row.
        db.beginTransaction();
        try {
            for (KGSong song : songs) {
                db.update(TABLE, valuesOf(song), "_id = ?", new String[]{String.valueOf(song.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Keeps one row per local file path (the oldest). */
    public static void mergeSongs() {
        // Among local rows with a path, keeps the smallest _id per filePath; three rows with ids
        // 3, 8 and 11 for one path leave only 3. Net rows and rows with a null path are not
        // touched.
        db().execSQL("DELETE FROM " + TABLE + " WHERE type = ? AND filePath IS NOT NULL AND _id NOT IN"
                + " (SELECT MIN(_id) FROM " + TABLE + " WHERE type = ? AND filePath IS NOT NULL GROUP BY filePath)",
                new Object[]{TYPE_LOCAL, TYPE_LOCAL});
    }

    /** Reads up to max rows (-1: all) of a song cursor and closes it. */
    public static ArrayList<KGSong> readSongs(Cursor c, int max, String source) {
        ArrayList<KGSong> list = new ArrayList<KGSong>();
        // A null cursor gives an empty list, so callers can pass query results straight in.
        if (c == null) {
            return list;
        }
        try {
            // The limit is checked before moveToNext, so the cursor never moves past the last row
            // taken; a limit of 0 gives an empty list, and any negative limit reads all rows.
            while ((max < 0 || list.size() < max) && c.moveToNext()) {
                // A non-null source is passed to the KGSong constructor; otherwise the no-argument
                // one is used.
                KGSong song = source == null ? new KGSong() : new KGSong(source);
                song.setId(getLong(c, "_id"));
                // Integer columns are read as long and cast down; a missing column reads as 0.
                song.setType((int) getLong(c, "type"));
                song.setDisplayName(getString(c, "display_name"));
                song.setTrackName(getString(c, "trackName"));
                song.setAlbumName(getString(c, "albumName"));
                song.setArtistName(getString(c, "artistName"));
                song.setSize(getLong(c, "size"));
                song.setDuration(getLong(c, "duration"));
                song.setHashValue(getString(c, "hashValue"));
                song.setMvHashValue(getString(c, "mvHashvalue"));
                song.setMvTrack((int) getLong(c, "mvtrack"));
                song.setMvType((int) getLong(c, "mvtype"));
                song.setBitrate((int) getLong(c, "bitrate"));
                song.setExtName(getString(c, "extName"));
                song.setFilePath(getString(c, "filePath"));
                song.setNetType((int) getLong(c, "netType"));
                song.setMimeType(getString(c, "mime_type"));
                song.setQuality((int) getLong(c, "quality"));
                song.setSqHash(getString(c, "sq_hash"));
                song.setSqSize((int) getLong(c, "sq_size"));
                list.add(song);
            }
        } finally {
            // Closed here in every case, so callers must not use the cursor afterwards.
            c.close();
        }
        return list;
    }

    private static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // Null when the cursor lacks the column, so narrow projections still read.
        return index < 0 ? null : c.getString(index);
    }

    private static long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // Gives 0 when the column is absent.
        return index < 0 ? 0 : c.getLong(index);
    }

    /** Removes the rows of the song file at this path. */
    public static int deleteByPath(String path) {
        // Removes rows with this path whatever their type, and returns how many were deleted.
        return db().delete(TABLE, "filePath = ?", new String[]{String.valueOf(path)});
    }

    /** The file type the song is kept in (mp3, m4a ...). */
    public static int updateExtName(long id, String extName) {
        ContentValues values = new ContentValues();
        values.put("extName", extName);
        // Returns the number of rows changed, which is 0 for an unknown id.
        return db().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }
}
