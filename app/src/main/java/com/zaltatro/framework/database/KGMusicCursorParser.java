/*
 * Converts kugou_songs rows to KGMusic objects and song data to ContentValues, using the writable
 * database that DatabaseHelperV7 provides. Writes copy fields into ContentValues. Reads go through
 * parseKGMusics, which drains and closes a cursor and looks up each column by name. Lookups by
 * hash are remembered in a static map keyed by the lowercased hash. insertMusic(KGMusic) drops the
 * stale entry for its hash, and reset() empties the map. The methods that read or change this map
 * are synchronized on the class, and several public methods only delegate to the main lookups.
 */
package com.zaltatro.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.common.exit.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes songs (KGMusic) in the kugou_songs table.
 */
public class KGMusicCursorParser {

    private static final String TABLE = "kugou_songs";

    // Songs looked up by hash; cleared by reset() when the database is replaced
    private static final Map<String, KGMusic> hashCache = new HashMap<String, KGMusic>();

    private static SQLiteDatabase db() {
        // Asks the helper for the database on every call rather than keeping a handle in this
        // class.
        return DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getWritableDatabase();
    }

    /** Forgets cached songs (after the database was restored or rebuilt). */
    public static synchronized void reset() {
        hashCache.clear();
    }

    public static ContentValues buildMusicValues(String displayName, String trackName, String albumName,
                                                 String artistName, long duration, String filePath, long size) {
        ContentValues values = new ContentValues();
        // add_date and modified_date get the same timestamp.
        long now = System.currentTimeMillis();
        values.put("display_name", displayName);
        values.put("trackName", trackName);
        values.put("albumName", albumName);
        values.put("artistName", artistName);
        values.put("duration", duration);
        values.put("size", size);
        values.put("add_date", now);
        values.put("modified_date", now);
        // a local file without a server hash is keyed by its path
        values.put("hashValue", filePath);
        // 0 goes with the file path stored in hashValue. The KGMusic overload instead copies the
        // song's own flag.
        values.put("is_server_hash", 0);
        return values;
    }

    /** Inserts a scanned file's song; returns its row id, -1 on failure. */
    public static long insertMusic(String displayName, String trackName, String albumName, String artistName,
                                   int duration, String filePath, int size) {
        // duration and size widen from int to long for buildMusicValues. This plain insert has no
        // replace policy, so a constraint conflict returns -1 and leaves the existing row
        // unchanged.
        return db().insert(TABLE, null,
                buildMusicValues(displayName, trackName, albumName, artistName, duration, filePath, size));
    }

    /** Inserts (or replaces, by hash) a song; returns its row id, -1 on failure. */
    public static synchronized long insertMusic(KGMusic music) {
        ContentValues values = new ContentValues();
        long now = System.currentTimeMillis();
        values.put("display_name", music.getDisplayName());
        values.put("trackName", music.getTrackName());
        values.put("albumName", music.getAlbumName());
        values.put("artistName", music.getArtistName());
        values.put("genre", music.getGenre());
        values.put("size", music.getSize());
        values.put("hashValue", music.getHash());
        values.put("bitrate", music.getBitrate());
        values.put("duration", music.getDuration());
        values.put("m4a_size", music.getM4aSize());
        values.put("m4a_hash", music.getM4aHash());
        values.put("size_320", music.getSize320());
        values.put("hash_320", music.getHash320());
        values.put("sq_hash", music.getSqHash());
        values.put("sq_size", music.getSqSize());
        values.put("mvHashvalue", music.getMvHashValue());
        values.put("mvtrack", music.getMvTrack());
        values.put("is_server_hash", music.getIsServerHash());
        values.put("add_date", now);
        values.put("modified_date", now);
        // With CONFLICT_REPLACE, SQLite deletes any row that conflicts and inserts a fresh one.
        // Columns not set here, such as m4aUrl, album_id or mvtype, therefore fall back to their
        // defaults.
        long id = db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (music.getHash() != null) {
            // The entry is removed after the write, under the same lowercased key that
            // getMusicByHash uses, so the next lookup reads the new row.
            hashCache.remove(music.getHash().toLowerCase());
        }
        return id;
    }

    /** Song with this hash, or null. */
    public static synchronized KGMusic getMusicByHash(String hash) {
        if (hash == null) {
            return null;
        }
        // Only the cache key is lowercased. The query below binds the hash exactly as given.
        String key = hash.toLowerCase();
        KGMusic cached = hashCache.get(key);
        if (cached != null) {
            return cached;
        }
        // If several rows share the hash, only the first is returned and cached.
        Cursor cursor = db().query(TABLE, null, "hashValue = ?", new String[]{hash}, null, null, null);
        List<KGMusic> list = parseKGMusics(cursor);
        // Misses are not cached, so an absent hash queries the database on every call.
        if (list.isEmpty()) {
            return null;
        }
        hashCache.put(key, list.get(0));
        return list.get(0);
    }

    /**
     * Alias of getMusicByHash that shares its cache, as queryByHash does too.
     */
    public static KGMusic getByHash(String hash) {
        return getMusicByHash(hash);
    }

    public static KGMusic queryByHash(String hash) {
        return getMusicByHash(hash);
    }

    /** Song with this row id, or null. */
    public static KGMusic getMusicBySongId(long songId) {
        // Lookups by row id bypass the hash cache.
        Cursor cursor = db().query(TABLE, null, "_id = ?", new String[]{String.valueOf(songId)}, null, null, null);
        List<KGMusic> list = parseKGMusics(cursor);
        return list.isEmpty() ? null : list.get(0);
    }

    public static KGMusic queryMusic(long songId) {
        return getMusicBySongId(songId);
    }

    /** Songs with these row ids, by id. */
    public static Map<Long, KGMusic> parseMusicMap(long[] musicIds) {
        Map<Long, KGMusic> map = new HashMap<Long, KGMusic>();
        // Returning early also avoids building an empty "_id IN ()" clause.
        if (musicIds == null || musicIds.length == 0) {
            return map;
        }
        // Builds one placeholder per id. Example: ids {5, 9} give "_id IN (?,?)" with args ["5",
        // "9"].
        StringBuilder where = new StringBuilder("_id IN (");
        String[] args = new String[musicIds.length];
        for (int i = 0; i < musicIds.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(musicIds[i]);
        }
        where.append(')');
        for (KGMusic music : parseKGMusics(db().query(TABLE, null, where.toString(), args, null, null, null))) {
            // Keyed by the _id read back from each row. Ids with no row are absent from the map,
            // and repeated ids collapse into one entry.
            map.put(music.getSongId(), music);
        }
        return map;
    }

    public static Map<Long, KGMusic> queryMusicMap(long[] musicIds) {
        return parseMusicMap(musicIds);
    }

    /** Reads every row of a kugou_songs cursor and closes it. */
    public static List<KGMusic> parseKGMusics(Cursor cursor) {
        List<KGMusic> list = new ArrayList<KGMusic>();
        // A null cursor yields an empty list.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(readMusic(cursor));
            }
        } finally {
            // Closed even if reading a row throws, so callers must not use the cursor afterwards.
            cursor.close();
        }
        return list;
    }

    /**
     * Columns are read by name, so this works for any projection. bitrate, mvtrack, mvtype and
     * is_server_hash are narrowed from long to int.
     */
    private static KGMusic readMusic(Cursor c) {
        KGMusic music = new KGMusic();
        music.setSongId(getLong(c, "_id"));
        music.setDisplayName(getString(c, "display_name"));
        music.setTrackName(getString(c, "trackName"));
        music.setAlbumName(getString(c, "albumName"));
        music.setAlbumId(getLong(c, "album_id"));
        music.setTrackId(getLong(c, "track_id"));
        music.setArtistName(getString(c, "artistName"));
        music.setArtistId(getLong(c, "artist_id"));
        music.setGenre(getString(c, "genre"));
        music.setSize(getLong(c, "size"));
        music.setHash(getString(c, "hashValue"));
        music.setBitrate((int) getLong(c, "bitrate"));
        music.setDuration(getLong(c, "duration"));
        music.setM4aSize(getLong(c, "m4a_size"));
        music.setM4aHash(getString(c, "m4a_hash"));
        music.setM4aUrl(getString(c, "m4aUrl"));
        music.setSize320(getLong(c, "size_320"));
        music.setHash320(getString(c, "hash_320"));
        music.setSqHash(getString(c, "sq_hash"));
        music.setSqSize(getLong(c, "sq_size"));
        music.setMvHashValue(getString(c, "mvHashvalue"));
        music.setMvTrack((int) getLong(c, "mvtrack"));
        music.setMvType((int) getLong(c, "mvtype"));
        music.setMvMatchTime(getLong(c, "mv_match_time"));
        music.setIsServerHash((int) getLong(c, "is_server_hash"));
        return music;
    }

    private static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // A column missing from the cursor gives null instead of throwing.
        return index < 0 ? null : c.getString(index);
    }

    private static long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // A missing column gives 0. A present column holding SQL NULL also comes back as 0 from
        // getLong.
        return index < 0 ? 0 : c.getLong(index);
    }
}
