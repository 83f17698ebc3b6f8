/*
 * Static reads and writes for the playlist table and the playlistsong link table, all going
 * through the writable database that DatabaseHelperV7 hands out for the app context. Each read
 * goes through query, which turns every cursor row into a Playlist with read and closes the
 * cursor. Inserts and full updates build their columns from a Playlist with values, while narrow
 * updates change one or two columns by _id or by cloud list id. Many public names only forward to
 * getPlaylist, getPlaylistByName or updateCloudListIcon. updateOfflineState makes sure the
 * offline_state column exists, once per process, before it writes to it.
 */
package com.zaltatro.framework.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.exit.AppContextHolder;

import java.util.ArrayList;

/**
 * Playlists (kugou_playlists) and their songs (playlistsong). type: 1 local mode, 2 cloud;
 * list_type: 0 created by the user, 1 collected.
 */
public class PlaylistDao2 {

    /**
     * Every query and write in this class uses this table; song entries of a list live in
     * playlistsong, keyed by plistid.
     */
    private static final String TABLE = "kugou_playlists";
    /** Content address of a stored playlist, by row id. */
    public static final Uri CONTENT_URI = Uri.parse("content://com.zaltatro.playerHD.playlist/kugou_playlists");

    private static boolean offlineColumnChecked;

    /**
     * Asks the helper for the writable database on each call; this class keeps no handle of its
     * own.
     */
    private static SQLiteDatabase db() {
        return DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getWritableDatabase();
    }

    /**
     * Reads all columns of the matching rows and returns them in cursor order. No match gives an
     * empty list, never null. The finally block closes the cursor even when read throws.
     */
    private static ArrayList<Playlist> query(String selection, String[] args, String orderBy) {
        ArrayList<Playlist> list = new ArrayList<Playlist>();
        Cursor c = db().query(TABLE, null, selection, args, null, null, orderBy);
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Copies one row into a new Playlist. A missing column reads as null or 0, so the row still
     * loads before offline_state is added, and its offline state is then 0.
     */
    private static Playlist read(Cursor c) {
        Playlist p = new Playlist();
        p.setId(getInt(c, "_id"));
        p.setName(getString(c, "name"));
        p.setType(getInt(c, "type"));
        p.setCloudId(getInt(c, "list_id"));
        p.setSortIndex(getInt(c, "weight"));
        p.setVersion(getInt(c, "version"));
        p.setStatus(getInt(c, "status"));
        p.setUserName(getString(c, "list_create_username"));
        // The creator's user id and list id are stored as text because values writes them with
        // String.valueOf, so they are parsed back here; for example " 42 " becomes 42.
        p.setListUserId(parseInt(getString(c, "list_create_userid")));
        p.setCreateListId(parseInt(getString(c, "list_create_listid")));
        p.setCover(getString(c, "list_ico"));
        p.setTags(getString(c, "list_tags"));
        // a list stored without an intro (the built-in lists) has an empty one
        String intro = getString(c, "list_intro");
        p.setIntro(intro == null ? "" : intro);
        p.setCreateTime(getLong(c, "list_create_time"));
        p.setFavVersion(getInt(c, "list_fav_version"));
        p.setOfflineState(getInt(c, "offline_state"));
        return p;
    }

    /**
     * Parses the trimmed text as a decimal int. Null, empty or non-numeric text such as "abc"
     * gives 0 instead of an exception.
     */
    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Null for an empty list, else element 0. With an _id order this is the earliest stored row.
     */
    private static Playlist first(ArrayList<Playlist> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Turns each value into its String.valueOf text for selection arguments; for example args(7L,
     * 2) gives {"7", "2"}.
     */
    private static String[] args(Object... values) {
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = String.valueOf(values[i]);
        }
        return out;
    }

    // ---- reading ----

    public static Playlist getPlaylist(long id) {
        // The row with this _id, or null if it is not stored.
        return first(query("_id = ?", args(id), null));
    }

    public static Playlist getPlaylistById(long id) {
        return getPlaylist(id);
    }

    public static Playlist queryById(long id) {
        return getPlaylist(id);
    }

    public static Playlist getPlaylistByName(String name, int type) {
        // Ordered by _id, so if several lists in one mode share a name, the earliest stored one is
        // returned.
        return first(query("name = ? AND type = ?", args(name, type), "_id"));
    }

    public static Playlist getPlaylist(String name, int type) {
        return getPlaylistByName(name, type);
    }

    public static Playlist queryByName(String name, int type) {
        return getPlaylistByName(name, type);
    }

    /** Row id of the cloud list created by this user with this list id, -1 if not stored. */
    public static int findPlaylistId(int listUserId, int createListId) {
        // Both columns are written as String.valueOf of an int, so the text comparison matches an
        // argument such as 5 against a stored "5".
        Playlist p = first(query("list_create_userid = ? AND list_create_listid = ?", args(listUserId, createListId), "_id"));
        return p == null ? -1 : p.getId();
    }

    public static ArrayList<Playlist> getPlaylists() {
        // Every list, ordered by weight, with _id breaking ties.
        return query(null, null, "weight, _id");
    }

    /** Lists of one kind (list_type) in one mode (type). */
    public static ArrayList<Playlist> getPlaylists(int listType, int type) {
        return query("list_type = ? AND type = ?", args(listType, type), "weight, _id");
    }

    /** Lists of one mode, by their order (weight) or else as stored. */
    public static ArrayList<Playlist> getPlaylists(int type, boolean byWeight) {
        return query("type = ?", args(type), byWeight ? "weight, _id" : "_id");
    }

    public static boolean isListNameExists(String name, int type) {
        // Loads the full matching rows but uses them only to test whether any exist.
        return !query("name = ? AND type = ?", args(name, type), null).isEmpty();
    }

    public static boolean isSongInPlaylist(long songId, long playlistId) {
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM playlistsong WHERE songid = ? AND plistid = ?",
                args(songId, playlistId));
        try {
            // True only when the count row is there and its count is above zero.
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    // ---- writing ----

    private static ContentValues values(Playlist p) {
        // Columns shared by insert and full update. add_date and list_create_time are set only by
        // insertPlaylist, and weight, list_type and offline_state are not written here, so
        // updatePlaylist leaves all of them as stored. modified_date gets the current time on
        // every call.
        ContentValues v = new ContentValues();
        v.put("name", p.getName());
        v.put("type", p.getType());
        v.put("list_id", p.getCloudListId());
        v.put("version", p.getVersion());
        v.put("status", p.getStatus());
        v.put("list_create_userid", String.valueOf(p.getListUserId()));
        v.put("list_create_listid", String.valueOf(p.getCreateListId()));
        v.put("list_create_username", p.getUserName());
        v.put("list_ico", p.getCover());
        v.put("list_tags", p.getTags());
        v.put("list_intro", p.getIntro());
        v.put("list_fav_version", p.getFavVersion());
        v.put("modified_date", System.currentTimeMillis());
        return v;
    }

    /** Stores a new playlist; its address, or null on failure. */
    public static Uri insertPlaylist(Playlist playlist) {
        ContentValues v = values(playlist);
        v.put("add_date", System.currentTimeMillis());
        v.put("list_create_time", playlist.getCreateTime());
        // SQLiteDatabase.insert returns -1 on failure, which becomes null here. Otherwise the new
        // id is appended to CONTENT_URI; id 12, for example, gives that address followed by /12.
        long id = db().insert(TABLE, "name", v);
        return id < 0 ? null : ContentUris.withAppendedId(CONTENT_URI, id);
    }

    /** Removes a stored playlist and its song entries; the number of playlists removed. */
    public static int deletePlaylist(long id) {
        SQLiteDatabase db = db();
        // The list's song entries are removed first, by plistid. The returned count covers only
        // the playlist table, so it is 0 when no list has this id.
        db.delete("playlistsong", "plistid = ?", args(id));
        return db.delete(TABLE, "_id = ?", args(id));
    }

    public static int updatePlaylist(Playlist playlist) {
        // Matches the row by getId() and returns the number of rows changed, which is 0 when that
        // id is not stored.
        return db().update(TABLE, values(playlist), "_id = ?", args(playlist.getId()));
    }

    /**
     * Updates a single column. An Integer is stored as a number, any other non-null value as its
     * String.valueOf text, and null clears the column.
     */
    private static int update(String column, Object value, String selection, String[] args) {
        ContentValues v = new ContentValues();
        if (value instanceof Integer) {
            v.put(column, (Integer) value);
        } else {
            v.put(column, value == null ? null : String.valueOf(value));
        }
        return db().update(TABLE, v, selection, args);
    }

    public static int updateStatus(long id, int status) {
        return update("status", status, "_id = ?", args(id));
    }

    /**
     * Writes both version numbers in one update, so they change together.
     */
    public static int updateVersion(long id, int version, int favVersion) {
        ContentValues v = new ContentValues();
        v.put("version", version);
        v.put("list_fav_version", favVersion);
        return db().update(TABLE, v, "_id = ?", args(id));
    }

    public static int updateListIcon(long id, String icon) {
        return update("list_ico", icon, "_id = ?", args(id));
    }

    public static int updateCloudListIcon(int cloudListId, String icon) {
        // Matches on list_id, the cloud id, not on _id, so every stored row carrying that cloud id
        // gets the icon.
        return update("list_ico", icon, "list_id = ?", args(cloudListId));
    }

    public static int updateCoverUrl(int cloudListId, String url) {
        return updateCloudListIcon(cloudListId, url);
    }

    public static int updatePlaylistIconUrl(int cloudListId, String url) {
        return updateCloudListIcon(cloudListId, url);
    }

    /** Marks a list as kept for offline listening (1) or not (0). */
    public static int updateOfflineState(long id, int state) {
        SQLiteDatabase db = db();
        // The check and ALTER run under the class lock, so two threads can't both try to add the
        // column, and the flag keeps the check to one pass per process.
        synchronized (PlaylistDao2.class) {
            if (!offlineColumnChecked) {
                // table_info gives one row per column of the table, with the column's name in the
                // "name" field.
                Cursor c = db.rawQuery("PRAGMA table_info(" + TABLE + ")", null);
                boolean found = false;
                try {
                    while (c.moveToNext()) {
                        if ("offline_state".equals(c.getString(c.getColumnIndexOrThrow("name")))) {
                            found = true;
                        }
                    }
                } finally {
                    c.close();
                }
                if (!found) {
                    // Existing rows take the default 0, meaning they are not kept for offline
                    // listening.
                    db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN offline_state INTEGER DEFAULT 0");
                }
                offlineColumnChecked = true;
            }
        }
        // Runs only after the column is known to exist.
        return update("offline_state", state, "_id = ?", args(id));
    }

    /**
     * Null when the cursor has no such column, so read can work on rows missing newer columns.
     */
    private static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? null : c.getString(index);
    }

    private static int getInt(Cursor c, String column) {
        // Gives 0 when the column is absent.
        int index = c.getColumnIndex(column);
        return index < 0 ? 0 : c.getInt(index);
    }

    private static long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? 0 : c.getLong(index);
    }
}
