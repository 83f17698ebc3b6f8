package com.zaltatro.playerHD.db;

import android.content.Context;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.framework.download.SongDownloadHelper;

import com.zaltatro.playerHD.entity.ClassificationItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.zaltatro.framework.database.SongDao;

/**
 * The tablet's playlist and song store: the shared playlist tables (framework PlaylistDao) plus
 * the look-ups only the tablet screens make.
 */
public class PlaylistDao extends com.zaltatro.framework.database.PlaylistDao {

    /**
     * Cache type of a stored song, as the quality dialog reads it: 2 when a file of it is local,
     * 0 when not, -1 for an unknown song.
     */
    public static int getCacheType(Context context, long songId) {
        KGSong song = SongDao.getSong(songId, 0);
        if (song == null) {
            return -1;
        }
        if (SongDao.findLocalId(song, song.getQuality()) > 0) {
            return 2;
        }
        return 0;
    }

    /** The stored downloads matching the selection (columns of the downloads table). */
    public static List<DownloadInfo> queryDownloadInfos(Context context, String selection, String[] args) {
        SongDownloadHelper helper = new SongDownloadHelper(context);
        try {
            return helper.query(selection, args);
        } finally {
            helper.close();
        }
    }

    /** The stored download with this key (url or song key), or null. */
    public static DownloadInfo getDownloadInfo(Context context, String key) {
        SongDownloadHelper helper = new SongDownloadHelper(context);
        try {
            List<DownloadInfo> list = helper.query("key = ?", new String[] {key});
            return list.isEmpty() ? null : list.get(0);
        } finally {
            helper.close();
        }
    }

    /** The stored songs with these ids, in the order of the ids (ids not found are left out). */
    public static List<KGSong> getSongsByIds(Context context, long[] ids, String source) {
        List<KGSong> songs = new java.util.ArrayList<KGSong>();
        if (ids == null) {
            return songs;
        }
        for (long id : ids) {
            KGSong song = SongDao.getSong(id, 0);
            if (song != null) {
                songs.add(song);
            }
        }
        return songs;
    }

    /**
     * The local songs grouped by artist (type 1), folder (2) or file type (3), ordered by name
     * (sortType 1) or by song count, most first (sortType 2).
     */
    public static ArrayList<ClassificationItem> getClassifications(Context context, int type, int sortType) {
        Map<String, ClassificationItem> groups = new LinkedHashMap<String, ClassificationItem>();
        for (KGSong song : SongDao.getAllSongs()) {
            String path = song.getFilePath();
            String key;
            String name;
            if (type == 1) {
                key = song.getSingerName() == null || song.getSingerName().length() == 0 ? "未知歌手" : song.getSingerName();
                name = key;
            } else if (path == null) {
                continue;
            } else if (type == 2) {
                File parent = new File(path).getParentFile();
                if (parent == null) {
                    continue;
                }
                key = parent.getAbsolutePath();
                name = parent.getName();
            } else {
                int dot = path.lastIndexOf('.');
                if (dot < 0 || dot == path.length() - 1) {
                    continue;
                }
                key = path.substring(dot + 1).toLowerCase(java.util.Locale.US);
                name = key;
            }
            ClassificationItem item = groups.get(key);
            if (item == null) {
                item = new ClassificationItem(name, key);
                groups.put(key, item);
            }
            item.setSongCount(item.getSongCount() + 1);
        }
        ArrayList<ClassificationItem> list = new ArrayList<ClassificationItem>(groups.values());
        if (sortType == 2) {
            Collections.sort(list, new Comparator<ClassificationItem>() {
                @Override
                public int compare(ClassificationItem a, ClassificationItem b) {
                    return b.getSongCount() - a.getSongCount();
                }
            });
        } else {
            Collections.sort(list, new Comparator<ClassificationItem>() {
                @Override
                public int compare(ClassificationItem a, ClassificationItem b) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
        }
        return list;
    }

    /** Whether a stored song has this file path. */
    public static boolean containsPath(Context context, String path) {
        return SongDao.isPathExist(path);
    }

    /** Stores a renamed song's display name; true when its row was changed. */
    public static boolean updateSongName(Context context, KGSong song) {
        return SongDao.updateDisplayName(song.getId(), song.getDisplayName()) > 0;
    }

    /** The playlists of a type (1 local, 2 cloud) in their order. */
    public static ArrayList<Playlist> queryPlaylists(Context context, int type) {
        return getPlaylists(type, true);
    }

    // ---- tablet playlist screens ----

    private static android.database.sqlite.SQLiteDatabase tabletDb(Context context) {
        return com.zaltatro.framework.database.DatabaseHelperV7.getHelper(context).getWritableDatabase();
    }

    /** The lists' song entries (v7): order in cloudfileorderweight, an entry found by songid within its list. */
    private static final String LIST_SONGS = "playlistsong";

    private static android.database.sqlite.SQLiteDatabase orderDb(Context context, String table) {
        return LIST_SONGS.equals(table) ? tabletDb(context) : SongDao.getDatabase();
    }

    private static String orderColumn(String table) {
        return LIST_SONGS.equals(table) ? "cloudfileorderweight" : "sorted_index";
    }

    private static String rowOf(String table, String listColumn) {
        return LIST_SONGS.equals(table) ? listColumn + " = ? AND songid = ?" : "_id = ?";
    }

    private static String[] rowArgs(String table, long listId, long songId) {
        return LIST_SONGS.equals(table) ? new String[] {String.valueOf(listId), String.valueOf(songId)}
                : new String[] {String.valueOf(songId)};
    }

    /**
     * Puts the song (song row id) first in the list's order: the order column of the table
     * (playlistsong of a list, or a v6 song table's sorted_index).
     */
    public static boolean moveToTop(Context context, android.net.Uri uri, String table, String listColumn,
            long listId, long songId) {
        return setSortIndex(context, uri, table, listColumn, listId, songId,
                sortIndexBound(context, table, listColumn, listId, "MIN") - 1);
    }

    /** Puts the song (row id) last in the list's order. */
    public static boolean moveToBottom(Context context, android.net.Uri uri, String table, String listColumn,
            long listId, long songId) {
        return setSortIndex(context, uri, table, listColumn, listId, songId,
                sortIndexBound(context, table, listColumn, listId, "MAX") + 1);
    }

    /** Swaps the places of two songs (row ids) in the list's order. */
    public static boolean swapSongs(Context context, android.net.Uri uri, String table, String listColumn,
            long listId, long songId, long otherId) {
        Double first = sortIndexOf(context, table, listColumn, listId, songId);
        Double second = sortIndexOf(context, table, listColumn, listId, otherId);
        if (first == null || second == null) {
            return false;
        }
        return setSortIndex(context, uri, table, listColumn, listId, songId, second)
                && setSortIndex(context, uri, table, listColumn, listId, otherId, first);
    }

    /** MIN or MAX of the order column over the list (listId < 0: the whole table); 0 when empty. */
    private static double sortIndexBound(Context context, String table, String listColumn, long listId, String fn) {
        boolean ofList = listId >= 0 && listColumn != null;
        android.database.Cursor c = null;
        try {
            c = orderDb(context, table).rawQuery("SELECT " + fn + "(" + orderColumn(table) + ") FROM " + table
                    + (ofList ? " WHERE " + listColumn + " = ?" : ""),
                    ofList ? new String[] {String.valueOf(listId)} : null);
            return c.moveToFirst() && !c.isNull(0) ? c.getDouble(0) : 0;
        } catch (android.database.SQLException e) {
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static Double sortIndexOf(Context context, String table, String listColumn, long listId, long songId) {
        android.database.Cursor c = null;
        try {
            c = orderDb(context, table).rawQuery("SELECT " + orderColumn(table) + " FROM " + table
                    + " WHERE " + rowOf(table, listColumn), rowArgs(table, listId, songId));
            return c.moveToFirst() ? c.getDouble(0) : null;
        } catch (android.database.SQLException e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static boolean setSortIndex(Context context, android.net.Uri uri, String table, String listColumn,
            long listId, long songId, double index) {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put(orderColumn(table), index);
        try {
            boolean done = orderDb(context, table).update(table, v, rowOf(table, listColumn),
                    rowArgs(table, listId, songId)) > 0;
            if (done && uri != null) {
                context.getContentResolver().notifyChange(uri, null);
            }
            return done;
        } catch (android.database.SQLException e) {
            return false;
        }
    }

    /**
     * Notes the song as played now in the recent-play list (list 2, what the history page reads by
     * its updatetime), storing it first if needed.
     */
    public static boolean recordRecent(Context context, KGSong song) {
        long songId = song.getId() > 0 ? song.getId() : insertSong(context, song);
        if (songId <= 0) {
            return false;
        }
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("updatetime", System.currentTimeMillis());
        if (tabletDb(context).update(LIST_SONGS, v, rowOf(LIST_SONGS, "plistid"), rowArgs(LIST_SONGS, 2, songId)) > 0) {
            return true;
        }
        return addSongToPlaylist(context, songId, 2);
    }

    // ---- radio channels (kugou_channellists, over ChannelDao) ----

    /** The stored radio channels in their order. */
    public static ArrayList<com.zaltatro.android.common.entity.Channel> getChannels(Context context) {
        return com.zaltatro.framework.database.ChannelDao.getInstance().getChannels();
    }

    /** The channel classes of the stored channels (one Channel per class: its class id and name), in order. */
    public static ArrayList<com.zaltatro.android.common.entity.Channel> getChannelClasses(Context context) {
        ArrayList<com.zaltatro.android.common.entity.Channel> classes = new ArrayList<com.zaltatro.android.common.entity.Channel>();
        java.util.Set<Integer> seen = new java.util.HashSet<Integer>();
        for (com.zaltatro.android.common.entity.Channel channel : getChannels(context)) {
            if (seen.add(channel.getClassId())) {
                com.zaltatro.android.common.entity.Channel c = new com.zaltatro.android.common.entity.Channel();
                c.setClassId(channel.getClassId());
                c.setClassName(channel.getClassName());
                classes.add(c);
            }
        }
        return classes;
    }

    public static void saveChannel(Context context, com.zaltatro.android.common.entity.Channel channel) {
        com.zaltatro.framework.database.ChannelDao.getInstance().saveChannel(channel);
    }

    /** Stores the channels of a class (fetched from the server). */
    public static void saveChannels(Context context, List channels, int classId) {
        for (Object channel : channels) {
            com.zaltatro.framework.database.ChannelDao.getInstance()
                    .saveChannel((com.zaltatro.android.common.entity.Channel) channel);
        }
    }

    /** Where the stored channel got to; null when it is not stored. */
    public static String getChannelOffset(Context context, int fmId) {
        com.zaltatro.android.common.entity.Channel channel = findChannel(context, fmId);
        return channel == null ? null : channel.getOffset();
    }

    /** Keeps where the channel got to, with its first song when given. */
    public static void saveChannelOffset(Context context, int fmId, String offset, KGSong song) {
        com.zaltatro.android.common.entity.Channel channel = findChannel(context, fmId);
        if (channel == null) {
            return;
        }
        if (song != null) {
            com.zaltatro.framework.database.ChannelDao.getInstance()
                    .saveChannelSong(fmId, channel.getFmType(), offset, song);
        } else {
            channel.setOffset(offset);
            com.zaltatro.framework.database.ChannelDao.getInstance().saveChannel(channel);
        }
    }

    /** Ids of the played channels, the last played first. */
    public static ArrayList<Integer> getHistoryIds(Context context) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (com.zaltatro.android.netmusic.radio.ChannelHistory h
                : com.zaltatro.framework.database.ChannelDao.getInstance().getChannelHistory()) {
            ids.add(h.getFmId());
        }
        return ids;
    }

    /** Stores the channel with its played mark (1: played, it becomes the newest). */
    public static void addHistory(Context context, com.zaltatro.android.common.entity.Channel channel, int history) {
        com.zaltatro.framework.database.ChannelDao.getInstance().saveChannel(channel, history);
    }

    private static com.zaltatro.android.common.entity.Channel findChannel(Context context, int fmId) {
        for (com.zaltatro.android.common.entity.Channel channel : getChannels(context)) {
            if (channel.getFmId() == fmId) {
                return channel;
            }
        }
        return null;
    }

    /** Row id of the playlist of this type with this name, -1 when there is none. */
    public static int getPlaylistId(Context context, String name, int type) {
        android.database.Cursor c = tabletDb(context).rawQuery(
                "SELECT _id FROM kugou_playlists WHERE name = ? AND type = ? LIMIT 1",
                new String[] {name, String.valueOf(type)});
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /** The highest order (weight) of the stored playlists, 0 when there are none. */
    public static int getMaxSortOrder(Context context) {
        android.database.Cursor c = tabletDb(context).rawQuery("SELECT MAX(weight) FROM kugou_playlists", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Stores a new user-made playlist (create_type 2) of a type at this order; its address or null. */
    public static android.net.Uri insertPlaylist(Context context, String name, int type, int weight) {
        android.content.ContentValues v = new android.content.ContentValues();
        long now = System.currentTimeMillis();
        v.put("name", name);
        v.put("type", type);
        v.put("create_type", 2);
        v.put("weight", weight);
        v.put("version", 0);
        v.put("add_date", now);
        v.put("modified_date", now);
        long id = tabletDb(context).insert("kugou_playlists", "name", v);
        return id < 0 ? null : android.content.ContentUris.withAppendedId(CONTENT_URI, id);
    }

    /** The stored playlist with this row id, with its song count, or null. */
    public static Playlist getPlaylist(Context context, int id) {
        Playlist playlist = getPlaylist((long) id);
        if (playlist != null) {
            playlist.setCount(getSongCount(id));
        }
        return playlist;
    }

    /** The playlists of a type (1 local, 2 cloud) in their order, each with its song count. */
    public static ArrayList<Playlist> getPlaylistsWithCount(Context context, int type) {
        ArrayList<Playlist> lists = getPlaylists(type, true);
        for (Playlist playlist : lists) {
            playlist.setCount(getSongCount(playlist.getId()));
        }
        return lists;
    }

    /** The cloud playlists (type 2) in their order, each with its song count. */
    public static ArrayList<Playlist> getCloudPlaylists(Context context) {
        return getPlaylistsWithCount(context, 2);
    }

    public static int deletePlaylist(Context context, long id) {
        return deletePlaylist(id);
    }

    /** Removes every song of the list; the number of entries removed. */
    public static int clearPlaylist(Context context, long id) {
        return tabletDb(context).delete("playlistsong", "plistid = ?", new String[] {String.valueOf(id)});
    }

    /** The songs of a list in their order. */
    public static KGSong[] getPlaylistSongs(Context context, long playlistId) {
        List<KGSong> songs = querySongs(context, playlistId, "asc", true);
        return songs.toArray(new KGSong[songs.size()]);
    }

    /**
     * Songs whose display name holds the keyword (any case): among the songs with the given
     * comma-joined ids when there are some, else among the songs of the list.
     */
    public static ArrayList<KGSong> searchSongs(Context context, String keyword, long playlistId, String includeIds) {
        List<KGSong> songs = new ArrayList<KGSong>();
        if (includeIds != null && includeIds.trim().length() > 0) {
            List<Long> ids = new ArrayList<Long>();
            for (String id : includeIds.split(",")) {
                try {
                    ids.add(Long.valueOf(id.trim()));
                } catch (NumberFormatException e) {
                    // not an id
                }
            }
            long[] idArray = new long[ids.size()];
            for (int i = 0; i < idArray.length; i++) {
                idArray[i] = ids.get(i);
            }
            songs = getSongsByIds(context, idArray, null);
        } else {
            Collections.addAll(songs, getPlaylistSongs(context, playlistId));
        }
        ArrayList<KGSong> found = new ArrayList<KGSong>();
        String key = keyword == null ? "" : keyword.toLowerCase();
        for (KGSong song : songs) {
            String name = song.getDisplayName();
            if (name != null && name.toLowerCase().contains(key)) {
                found.add(song);
            }
        }
        return found;
    }

    /** The stored local songs (song type 0). */
    public static ArrayList<KGSong> getLocalSongs(Context context) {
        return songsOfType(0);
    }

    /** The songs of the cloud playlists (type 2), each once. */
    public static ArrayList<KGSong> getCloudSongs(Context context) {
        ArrayList<KGSong> songs = new ArrayList<KGSong>();
        java.util.Set<Long> seen = new java.util.HashSet<Long>();
        for (Playlist playlist : getPlaylists(2, true)) {
            for (KGSong song : getPlaylistSongs(context, playlist.getId())) {
                if (seen.add(song.getId())) {
                    songs.add(song);
                }
            }
        }
        return songs;
    }

    private static ArrayList<KGSong> songsOfType(int type) {
        ArrayList<KGSong> songs = new ArrayList<KGSong>();
        for (KGSong song : SongDao.getAllSongs()) {
            if (song.getType() == type) {
                songs.add(song);
            }
        }
        return songs;
    }

    /** [row id, version] of the stored copy of a cloud list (server list id); [-1, -1] when none. */
    public static int[] getIdAndVersion(Context context, int listId) {
        android.database.Cursor c = tabletDb(context).rawQuery(
                "SELECT _id, version FROM kugou_playlists WHERE list_id = ? LIMIT 1",
                new String[] {String.valueOf(listId)});
        try {
            return c.moveToFirst() ? new int[] {c.getInt(0), c.getInt(1)} : new int[] {-1, -1};
        } finally {
            c.close();
        }
    }

    /** The playlists made in one way (create_type, 2: made by the user or from the cloud), in order. */
    public static ArrayList<Playlist> getPlaylistsByCreateType(Context context, int createType) {
        ArrayList<Playlist> lists = new ArrayList<Playlist>();
        android.database.Cursor c = tabletDb(context).rawQuery(
                "SELECT _id FROM kugou_playlists WHERE create_type = ? ORDER BY weight, _id",
                new String[] {String.valueOf(createType)});
        try {
            while (c.moveToNext()) {
                Playlist playlist = getPlaylist(context, c.getInt(0));
                if (playlist != null) {
                    lists.add(playlist);
                }
            }
        } finally {
            c.close();
        }
        return lists;
    }

    /** Stores a song (its id when it is stored already); the song's row id, -1 on failure. */
    public static long insertSong(Context context, KGSong song) {
        long id = SongDao.findId(song);
        return id > 0 ? id : SongDao.insert(song);
    }

    /** Adds the songs (row ids) at the end of the list; how many were added. */
    public static int addSongs(Context context, long[] songIds, int playlistId) {
        int added = 0;
        for (long songId : songIds) {
            if (addMusic(playlistId, songId) >= 0) {
                added++;
            }
        }
        return added;
    }

    /** The stored song with this row id, or null. */
    public static KGSong getSongById(Context context, long id) {
        return SongDao.getSong(id, 0);
    }

    // ---- migration of the old KugouMusic.db after an upgrade (the phone edition's migration) ----

    /** The old database's local songs. */
    public static ArrayList<KGSong> queryLocalMusic(Context context) {
        return com.zaltatro.android.app.UpdateDBActivity.loadSongs(context);
    }

    /** Puts the songs into the song table; paths already there are skipped. */
    public static int insertLocalMusic(Context context, ArrayList<KGSong> songs) {
        return com.zaltatro.android.app.UpdateDBActivity.insertSongs(context, songs);
    }

    /** The old database's own playlists (type 1). */
    public static ArrayList<Playlist> getPlaylists(Context context, int type) {
        return com.zaltatro.android.app.UpdateDBActivity.loadPlaylists(context, type);
    }

    /** The old database's songs of one playlist. */
    public static ArrayList<KGSong> getPlaylistMusic(Context context, long playlistId) {
        return com.zaltatro.android.app.UpdateDBActivity.loadPlaylistSongs(context, playlistId);
    }

    /** A new playlist of this name and type; its row's uri, or null. */
    public static android.net.Uri createPlaylist(Context context, String name, int type, int cloudId) {
        Playlist playlist = new Playlist();
        playlist.setName(name);
        playlist.setType(type);
        playlist.setCloudId(cloudId);
        playlist.setSortIndex(0);
        return insertPlaylist(playlist);
    }

    /** Adds the songs (by path, as stored in the song table) to the playlist. */
    public static int addMusicToPlaylist(Context context, ArrayList<KGSong> songs, int playlistId) {
        return com.zaltatro.android.app.UpdateDBActivity.insertPlaylistSongs(context, songs, playlistId);
    }

    public static ArrayList<KGSong> queryMusicList(Context context) {
        return SongDao.getAllSongs();
    }

    /** Writes the songs' rows again (names and paths in the current form). */
    public static void updateMusicList(Context context, ArrayList<KGSong> songs) {
        SongDao.updateSongs(songs);
    }

    // ---- play counts of the tablet player (kept per song row id) ----

    private static final String PLAY_COUNT_PREFS = "playerhd_play_count";

    /** The stored song with this row id and its play count, or null. */
    public static KGSong getSong(Context context, long id) {
        KGSong song = SongDao.getSong(id, 0);
        if (song != null) {
            song.setPlayCount(context.getSharedPreferences(PLAY_COUNT_PREFS, Context.MODE_PRIVATE)
                    .getInt(String.valueOf(id), 0));
        }
        return song;
    }

    /** One more play of the song with this row id. */
    public static void increasePlayCount(Context context, long id) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PLAY_COUNT_PREFS, Context.MODE_PRIVATE);
        String key = String.valueOf(id);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    /**
     * Deletes local songs: their rows and list entries (and, with deleteFiles, their files); how
     * many songs were deleted.
     */
    public static int deleteLocalSongs(Context context, KGSong[] songs, boolean deleteFiles) {
        android.database.sqlite.SQLiteDatabase db = tabletDb(context);
        int deleted = 0;
        for (KGSong song : songs) {
            String[] id = new String[] {String.valueOf(song.getId())};
            db.delete("playlistsong", "songid = ?", id);
            db.delete("localmusic", "songid = ?", id);
            db.delete("recentplay", "songid = ?", id);
            deleted += SongDao.getDatabase().delete("kugou_songs", "_id = ?", id);
            if (deleteFiles && song.getFilePath() != null) {
                new File(song.getFilePath()).delete();
            }
        }
        return deleted;
    }


    /** Id of the song's local file in its quality, 0 or less when it has none. */
    public static long queryFileId(Context context, KGSong song) {
        return SongDao.getLocalFileId(song, song.getQuality());
    }

    // ---- channel play history (address -> time reached), kept in its own preferences ----

    private static final String CHANNEL_HISTORY_PREFS = "playerhd_channel_history";

    private static android.content.SharedPreferences channelHistory(Context context) {
        return context.getSharedPreferences(CHANNEL_HISTORY_PREFS, Context.MODE_PRIVATE);
    }

    /** The history of the channel at this address, or null when it was not played before. */
    public static com.zaltatro.playerHD.entity.HistoryEntry getChannelHistory(Context context, String url) {
        android.content.SharedPreferences prefs = channelHistory(context);
        long id = prefs.getLong("url:" + url, -1L);
        if (id < 0) {
            return null;
        }
        com.zaltatro.playerHD.entity.HistoryEntry entry = new com.zaltatro.playerHD.entity.HistoryEntry();
        entry.setId(id);
        entry.setUrl(url);
        entry.setTime(prefs.getLong("time:" + id, 0L));
        return entry;
    }

    public static void updateHistoryTime(Context context, long id, long time) {
        channelHistory(context).edit().putLong("time:" + id, time).apply();
    }

    /** Stores a new channel history; the entry gets its id. */
    public static void insertHistory(Context context, com.zaltatro.playerHD.entity.HistoryEntry entry) {
        android.content.SharedPreferences prefs = channelHistory(context);
        long id = prefs.getLong("next_id", 1L);
        prefs.edit().putLong("next_id", id + 1).putLong("url:" + entry.getUrl(), id)
                .putLong("time:" + id, entry.getTime()).apply();
        entry.setId(id);
    }

    /**
     * The playlists of a cursor over the playlist table (columns among _id, name, list_id,
     * weight, version, type), each with its song count; the cursor stays open.
     */
    public static ArrayList<Playlist> readPlaylists(Context context, android.database.Cursor cursor) {
        ArrayList<Playlist> lists = new ArrayList<Playlist>();
        if (cursor == null) {
            return lists;
        }
        while (cursor.moveToNext()) {
            Playlist playlist = new Playlist();
            playlist.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            playlist.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            int column = cursor.getColumnIndex("list_id");
            if (column >= 0) {
                playlist.setListId(cursor.getInt(column));
            }
            column = cursor.getColumnIndex("weight");
            if (column >= 0) {
                playlist.setSortIndex(cursor.getInt(column));
            }
            column = cursor.getColumnIndex("version");
            if (column >= 0) {
                playlist.setVersion(cursor.getInt(column));
            }
            column = cursor.getColumnIndex("type");
            if (column >= 0) {
                playlist.setType(cursor.getInt(column));
            }
            playlist.setCount(getSongCount(playlist.getId()));
            lists.add(playlist);
        }
        return lists;
    }

    // ---- song rows as the tablet playback service reads and marks them ----

    /** The song's local file is gone: it is kept as a net song. */
    public static void markAsNetSong(Context context, long songId) {
        SongDao.convertToNetSong(songId);
    }

    /** Whether a local file of the song with this hash in this file type is stored. */
    public static boolean hasLocalSong(Context context, String hash, String extName) {
        return SongDao.existsLocal(hash, extName);
    }

    /** The first stored song that matches the selection, or null. */
    public static KGSong querySong(Context context, String selection) {
        return SongDao.query(selection, null);
    }

    public static void deletePath(Context context, String path) {
        SongDao.deleteByPath(path);
    }

    public static KGSong[] getAllSongs(Context context) {
        ArrayList<KGSong> songs = SongDao.getAllSongs();
        return songs.toArray(new KGSong[songs.size()]);
    }

    public static boolean isInPlaylist(Context context, long playlistId, long songId) {
        return getMusicCount(playlistId, songId) > 0;
    }

    public static void updateExtName(Context context, String extName, long songId) {
        SongDao.updateExtName(songId, extName);
    }

    /** The file type of a song of the playlist (the playlist refers to the song's row). */
    public static void updatePlaylistExtName(Context context, String extName, long songId, long playlistId) {
        if (isInPlaylist(context, playlistId, songId)) {
            SongDao.updateExtName(songId, extName);
        }
    }

    /**
     * The songs of a list, ordered by orderBy ("modified_date": when last put in the list, or
     * "_id": when first put in), direction "asc"/"desc", at most limit songs.
     */
    public static ArrayList<KGSong> querySongs(Context context, long playlistId, String orderBy, String direction,
            int limit) {
        String column = "modified_date".equals(orderBy) ? "updatetime" : "_id";
        String order = "desc".equalsIgnoreCase(direction) ? " DESC" : " ASC";
        ArrayList<KGSong> songs = new ArrayList<KGSong>();
        android.database.Cursor c = tabletDb(context).rawQuery("SELECT songid FROM playlistsong WHERE plistid = ? ORDER BY "
                + column + order + " LIMIT ?", new String[] {String.valueOf(playlistId), String.valueOf(limit)});
        try {
            while (c.moveToNext()) {
                KGSong song = SongDao.getSong(c.getLong(0), 0);
                if (song != null) {
                    songs.add(song);
                }
            }
        } finally {
            c.close();
        }
        return songs;
    }

    // ---- downloads of the tablet's download manager ----

    /** The downloads not finished yet, oldest first. */
    public static ArrayList<DownloadInfo> getDownloadingList(Context context) {
        SongDownloadHelper helper = new SongDownloadHelper(context);
        try {
            return new ArrayList<DownloadInfo>(helper.query("state != ?",
                    new String[] {String.valueOf(DownloadInfo.STATE_FINISHED)}));
        } finally {
            helper.close();
        }
    }

    /**
     * The stored local songs of the finished downloads; "add_date desc" lists the newest first,
     * anything else the oldest first.
     */
    public static ArrayList<KGSong> getDownloadedSongs(Context context, String order) {
        SongDownloadHelper helper = new SongDownloadHelper(context);
        List<DownloadInfo> finished;
        try {
            finished = helper.query("state = ?", new String[] {String.valueOf(DownloadInfo.STATE_FINISHED)});
        } finally {
            helper.close();
        }
        if ("add_date desc".equalsIgnoreCase(order)) {
            Collections.reverse(finished);
        }
        ArrayList<KGSong> songs = new ArrayList<KGSong>();
        // a file written by two downloads (the player's and the user's of the same address) is one song
        java.util.Set<Long> listed = new java.util.HashSet<Long>();
        for (DownloadInfo info : finished) {
            if (info.getFilePath() == null) {
                continue;
            }
            KGSong probe = new KGSong();
            probe.setType(0);
            probe.setFilePath(info.getFilePath());
            long id = SongDao.findId(probe);
            KGSong song = id > 0 && listed.add(id) ? SongDao.getSong(id, 0) : null;
            if (song != null) {
                songs.add(song);
            }
        }
        return songs;
    }

    /** The stored local song with this hash and file type, or null. */
    public static KGSong findSong(Context context, String hash, String extName) {
        android.database.Cursor c = SongDao.getDatabase().rawQuery(
                "SELECT _id FROM kugou_songs WHERE type = 0 AND hashValue = ? COLLATE NOCASE AND extName = ? COLLATE NOCASE LIMIT 1",
                new String[] {String.valueOf(hash), String.valueOf(extName)});
        try {
            return c.moveToFirst() ? SongDao.getSong(c.getLong(0), 0) : null;
        } finally {
            c.close();
        }
    }

    /** The stored local song of a song download key ("hash.ext" or "hash"), or null. */
    public static KGSong findSongByKey(Context context, String key) {
        int dot = key.indexOf('.');
        if (dot > 0) {
            return findSong(context, key.substring(0, dot), key.substring(dot + 1));
        }
        android.database.Cursor c = SongDao.getDatabase().rawQuery(
                "SELECT _id FROM kugou_songs WHERE type = 0 AND hashValue = ? COLLATE NOCASE LIMIT 1",
                new String[] {key});
        try {
            return c.moveToFirst() ? SongDao.getSong(c.getLong(0), 0) : null;
        } finally {
            c.close();
        }
    }

    /** Adds the song (row id) at the end of the list; false when it is in it already. */
    public static boolean addSongToPlaylist(Context context, long songId, int playlistId) {
        return addMusic(playlistId, songId) >= 0;
    }

    /** Removes the download records with these ids; how many were removed. */
    public static int deleteDownloadInfos(Context context, long[] ids) {
        SongDownloadHelper helper = new SongDownloadHelper(context);
        int removed = 0;
        try {
            for (long id : ids) {
                removed += helper.getWritableDatabase().delete("download_tasks", "_id = ?",
                        new String[] {String.valueOf(id)});
            }
        } finally {
            helper.close();
        }
        return removed;
    }

    public static int deleteDownloadInfo(Context context, long id) {
        return deleteDownloadInfos(context, new long[] {id});
    }

    /** The list played when there is no saved queue: the local songs. */
    public static com.zaltatro.playerHD.entity.SongList getDefaultSongList(Context context) {
        ArrayList<KGSong> local = new ArrayList<KGSong>();
        for (KGSong song : SongDao.getAllSongs()) {
            if (song.getType() == 0) {
                local.add(song);
            }
        }
        com.zaltatro.playerHD.entity.SongList list = new com.zaltatro.playerHD.entity.SongList();
        list.setSongs(local);
        return list;
    }

    // ---- the tablet's cloud list screen ----

    /** The songs of a list in their order, as a list. */
    public static ArrayList<KGSong> getPlaylistSongs(Context context, int playlistId) {
        ArrayList<KGSong> songs = new ArrayList<KGSong>();
        Collections.addAll(songs, getPlaylistSongs(context, (long) playlistId));
        return songs;
    }

    /**
     * The songs of a list in the cloud list's order (cloudOrder) or the order they were added;
     * "desc" reverses it.
     */
    public static ArrayList<KGSong> querySongs(Context context, long playlistId, String direction, boolean cloudOrder) {
        // the list's song ids are rows of SongDao's song table (insertSong), so they are read there
        ArrayList<KGSong> songs = new ArrayList<KGSong>();
        android.database.Cursor c = tabletDb(context).rawQuery("SELECT songid FROM playlistsong WHERE plistid = ? ORDER BY "
                + (cloudOrder ? "cloudfileorderweight, _id" : "_id"), new String[] {String.valueOf(playlistId)});
        try {
            while (c.moveToNext()) {
                KGSong song = getSongById(context, c.getLong(0));
                if (song != null) {
                    songs.add(song);
                }
            }
        } finally {
            c.close();
        }
        if ("desc".equalsIgnoreCase(direction)) {
            Collections.reverse(songs);
        }
        return songs;
    }

    /** The hashes of the stored local songs (what a cloud song is matched with). */
    public static String[] getLocalSongKeys(Context context) {
        List<String> keys = new ArrayList<String>();
        for (KGSong song : getLocalSongs(context)) {
            if (song.getHashValue() != null) {
                keys.add(song.getHashValue());
            }
        }
        return keys.toArray(new String[keys.size()]);
    }

    /** Adds the songs (row ids) at the end of the list; how many were added. */
    public static int addToPlaylist(Context context, long[] songIds, long playlistId) {
        return addSongs(context, songIds, (int) playlistId);
    }

    /** Forgets where every channel was left. */
    public static void clearChannelHistory(Context context) {
        channelHistory(context).edit().clear().apply();
    }

    // ---- the tablet's local music list ----

    /** All stored local songs, ordered by their name's pinyin (the letter bar's order). */
    public static com.zaltatro.playerHD.entity.SongList getAllAudio(Context context) {
        ArrayList<KGSong> songs = getLocalSongs(context);
        Collections.sort(songs, new Comparator<KGSong>() {
            @Override
            public int compare(KGSong a, KGSong b) {
                return a.getPinyinName().compareToIgnoreCase(b.getPinyinName());
            }
        });
        com.zaltatro.playerHD.entity.SongList list = new com.zaltatro.playerHD.entity.SongList();
        list.setSongs(songs);
        list.setBackupSongs(songs);
        return list;
    }

    public static ArrayList<KGSong> getSongsByArtist(Context context, String artist, int order) {
        ArrayList<KGSong> songs = new ArrayList<KGSong>();
        for (KGSong song : getLocalSongs(context)) {
            if (artist != null && artist.equals(song.getSingerName())) {
                songs.add(song);
            }
        }
        return sortLocalSongs(context, songs, order);
    }

    public static ArrayList<KGSong> getSongsByAlbum(Context context, String album, int order) {
        ArrayList<KGSong> songs = new ArrayList<KGSong>();
        for (KGSong song : getLocalSongs(context)) {
            if (album != null && album.equals(song.getAlbumName())) {
                songs.add(song);
            }
        }
        return sortLocalSongs(context, songs, order);
    }

    /** The local songs in this folder (its path). */
    public static ArrayList<KGSong> getSongsByFolder(Context context, String folder, int order) {
        ArrayList<KGSong> songs = new ArrayList<KGSong>();
        for (KGSong song : getLocalSongs(context)) {
            File parent = song.getFilePath() == null ? null : new File(song.getFilePath()).getParentFile();
            if (parent != null && parent.getAbsolutePath().equals(folder)) {
                songs.add(song);
            }
        }
        return sortLocalSongs(context, songs, order);
    }

    /** order 0: as added (stored), 1: by name, 2: most played first. */
    public static ArrayList<KGSong> sortLocalSongs(final Context context, ArrayList<KGSong> songs, int order) {
        if (order == 1) {
            Collections.sort(songs, new Comparator<KGSong>() {
                @Override
                public int compare(KGSong a, KGSong b) {
                    return a.getPinyinName().compareToIgnoreCase(b.getPinyinName());
                }
            });
        } else if (order == 2) {
            final Map<Long, Integer> counts = new java.util.HashMap<Long, Integer>();
            for (KGSong song : songs) {
                KGSong counted = getSong(context, song.getId());
                counts.put(song.getId(), counted == null ? 0 : counted.getPlayCount());
            }
            Collections.sort(songs, new Comparator<KGSong>() {
                @Override
                public int compare(KGSong a, KGSong b) {
                    return counts.get(b.getId()) - counts.get(a.getId());
                }
            });
        }
        return songs;
    }

    /** Stores the song and adds it at the end of the list; false when it was there already. */
    public static boolean addSongToPlaylist(Context context, KGSong song, long playlistId) {
        long songId = insertSong(context, song);
        return songId > 0 && addMusic(playlistId, songId) >= 0;
    }

    /** Adds one song (stored first when it has no row yet) to the list; 1 when it was added. */
    public static int addToPlaylist(Context context, KGSong song, long playlistId) {
        if (song == null) {
            return 0;
        }
        long songId = song.getId() > 0 ? song.getId() : insertSong(context, song);
        if (songId <= 0) {
            return 0;
        }
        return addMusic(playlistId, songId) >= 0 ? 1 : 0;
    }

    /** Takes the songs (row ids) out of the list (the files stay unless deleteFiles); how many. */
    public static int removeFromPlaylist(Context context, long[] songIds, long playlistId, boolean deleteFiles) {
        if (deleteFiles) {
            for (long id : songIds) {
                KGSong song = getSongById(context, id);
                if (song != null && song.getFilePath() != null) {
                    new File(song.getFilePath()).delete();
                }
            }
        }
        return deleteSongs(playlistId, songIds);
    }

    /** How many own (local) playlists there are. */
    public static int getPlaylistCount(Context context) {
        return queryPlaylists(context, 1).size();
    }
}
