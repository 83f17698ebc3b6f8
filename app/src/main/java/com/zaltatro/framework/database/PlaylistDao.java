package com.zaltatro.framework.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.common.exit.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlists (PlaylistDao2's part) and the songs in them: table playlistsong (plistid, songid =
 * _id of kugou_songs), in the order they were added.
 */
public class PlaylistDao extends PlaylistDao2 {

    private static final String SONGS = "playlistsong";

    private static SQLiteDatabase db() {
        return DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getWritableDatabase();
    }

    // ---- songs of a list ----

    /** The songs of a list in their order; source is the statistics source given to each song. */
    public static List<PlaylistMusic> getPlaylistMusics(long playlistId, String source) {
        return readMusics("SELECT _id, songid FROM " + SONGS + " WHERE plistid = ? ORDER BY cloudfileorderweight, _id",
                new String[]{String.valueOf(playlistId)}, source);
    }

    /** The songs of a list in the order the cloud list keeps (cloudOrder), or in the order they were added. */
    public static List<PlaylistMusic> getPlaylistMusics(long playlistId, boolean cloudOrder, String source) {
        if (cloudOrder) {
            return getPlaylistMusics(playlistId, source);
        }
        return readMusics("SELECT _id, songid FROM " + SONGS + " WHERE plistid = ? ORDER BY _id",
                new String[]{String.valueOf(playlistId)}, source);
    }

    public static List<PlaylistMusic> queryPlaylistMusics(long playlistId, String source) {
        return getPlaylistMusics(playlistId, source);
    }

    /** The entry of the song (kugou_songs id) in the list, or null. */
    public static PlaylistMusic getPlaylistMusic(long playlistId, long musicId) {
        List<PlaylistMusic> list = readMusics("SELECT _id, songid FROM " + SONGS + " WHERE plistid = ? AND songid = ? LIMIT 1",
                new String[]{String.valueOf(playlistId), String.valueOf(musicId)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The entry of the song with this hash in the list, or null. */
    public static PlaylistMusic getPlaylistMusic(long playlistId, String musicHash) {
        List<PlaylistMusic> list = readMusics("SELECT p._id, p.songid FROM " + SONGS + " p, kugou_songs s"
                        + " WHERE p.plistid = ? AND p.songid = s._id AND s.hashValue = ? COLLATE NOCASE LIMIT 1",
                new String[]{String.valueOf(playlistId), String.valueOf(musicHash)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static PlaylistMusic queryPlaylistMusic(long playlistId, String musicHash) {
        return getPlaylistMusic(playlistId, musicHash);
    }

    /** Id of the list entry of the song with this hash, -1 if it is not in the list. */
    public static long queryPlaylistMusicId(long playlistId, String musicHash) {
        PlaylistMusic music = getPlaylistMusic(playlistId, musicHash);
        return music == null ? -1L : music.getPlaylistMusicId();
    }

    public static long getPlaylistMusicId(long playlistId, String musicHash) {
        return queryPlaylistMusicId(playlistId, musicHash);
    }

    /** How many times the song (kugou_songs id) is in the list. */
    public static int getMusicCount(long playlistId, long musicId) {
        return count("SELECT COUNT(*) FROM " + SONGS + " WHERE plistid = ? AND songid = ?",
                String.valueOf(playlistId), String.valueOf(musicId));
    }

    /** How many times the song with this hash is in the list. */
    public static int getMusicCount(long playlistId, String musicHash) {
        return count("SELECT COUNT(*) FROM " + SONGS + " p, kugou_songs s"
                        + " WHERE p.plistid = ? AND p.songid = s._id AND s.hashValue = ? COLLATE NOCASE",
                String.valueOf(playlistId), String.valueOf(musicHash));
    }

    public static int containsSong(long playlistId, String musicHash) {
        return getMusicCount(playlistId, musicHash);
    }

    public static int getSongCount(int playlistId) {
        return count("SELECT COUNT(*) FROM " + SONGS + " WHERE plistid = ?", String.valueOf(playlistId));
    }

    /** Songs in all lists together. */
    public static int getTotalMusicCount() {
        return count("SELECT COUNT(*) FROM " + SONGS);
    }

    /** Takes the songs (kugou_songs ids) out of the list; answers how many entries went. */
    public static int deleteSongs(long playlistId, long[] musicIds) {
        if (musicIds == null) {
            return 0;
        }
        int deleted = 0;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (long id : musicIds) {
                deleted += db.delete(SONGS, "plistid = ? AND songid = ?",
                        new String[]{String.valueOf(playlistId), String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return deleted;
    }

    /** Adds a song (kugou_songs id) at the end of the list; the entry's id, or -1 when it is already there. */
    public static long addMusic(long playlistId, long musicId) {
        if (getMusicCount(playlistId, musicId) > 0) {
            return -1;
        }
        android.content.ContentValues v = new android.content.ContentValues();
        long now = System.currentTimeMillis();
        v.put("plistid", playlistId);
        v.put("songid", musicId);
        // the list's order (cloudfileorderweight, what the list readers order by): after its last song
        v.put("cloudfileorderweight", count("SELECT IFNULL(MAX(cloudfileorderweight), 0) + 1 FROM " + SONGS
                + " WHERE plistid = ?", String.valueOf(playlistId)));
        v.put("addtime", now);
        v.put("updatetime", now);
        return db().insert(SONGS, null, v);
    }

    // ---- lists ----

    /** Id of the stored copy of a user's cloud list (creator id, list id), -1 if none. */
    public static int getPlaylistId(int listUserId, int createListId) {
        return firstId("list_create_userid = ? AND list_create_listid = ?", String.valueOf(listUserId),
                String.valueOf(createListId));
    }

    /** Id of the stored copy of an album list of this creator, -1 if none. */
    public static int getLocalListId(int listUserId, int albumListId) {
        return firstId("list_create_userid = ? AND list_album_id = ?", String.valueOf(listUserId),
                String.valueOf(albumListId));
    }

    /** Stores the list: updates its row, or adds it when it has none. */
    public static void savePlaylist(Playlist playlist) {
        if (updatePlaylist(playlist) == 0) {
            insertPlaylist(playlist);
        }
    }

    // ---- reading ----

    private static List<PlaylistMusic> readMusics(String sql, String[] args, String source) {
        List<PlaylistMusic> list = new ArrayList<PlaylistMusic>();
        List<long[]> rows = new ArrayList<long[]>();
        Cursor c = db().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                rows.add(new long[]{c.getLong(0), c.getLong(1)});
            }
        } finally {
            c.close();
        }
        for (long[] row : rows) {
            KGMusic music = KGMusicCursorParser.getMusicBySongId(row[1]);
            if (music == null) {
                continue;
            }
            if (source != null) {
                music.setSourceType(source);
            }
            PlaylistMusic entry = new PlaylistMusic();
            entry.setMusic(new KGMusicForUI(music));
            entry.setPlaylistMusicId(row[0]);
            entry.setMusicId(row[1]);
            list.add(entry);
        }
        return list;
    }

    private static int count(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private static int firstId(String selection, String... args) {
        Cursor c = db().query("kugou_playlists", new String[]{"_id"}, selection, args, null, null, "_id");
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }
}
