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
}
