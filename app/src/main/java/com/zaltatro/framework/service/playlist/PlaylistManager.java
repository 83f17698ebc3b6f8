package com.zaltatro.framework.service.playlist;

import android.content.Context;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.database.SongDao;

/**
 * The background service's keeper of the song table behind the playlists: songs added to lists
 * are stored once, and sync (when allowed) folds duplicate rows of one local file together.
 */
public class PlaylistManager {

    private final Context context;
    private volatile boolean canSync = true;

    public PlaylistManager(Context context) {
        this.context = context;
    }

    /** Stores the songs that are not in the song table yet. */
    public void addSongs(KGSong[] songs) {
        if (songs == null) {
            return;
        }
        for (KGSong song : songs) {
            if (song != null && SongDao.findId(song) < 0) {
                SongDao.insert(song);
            }
        }
    }

    public void sync() {
        if (canSync) {
            SongDao.mergeSongs();
        }
    }

    public void setCanSync(boolean can) {
        canSync = can;
    }

    public boolean canSync() {
        return canSync;
    }
}
