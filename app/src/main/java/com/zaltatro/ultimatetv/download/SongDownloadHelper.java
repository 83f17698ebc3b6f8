package com.zaltatro.ultimatetv.download;

import com.zaltatro.ultimatetv.CacheDirManager;
import com.zaltatro.ultimatetv.entity.Song;

import java.util.List;

/**
 * Helper of the song downloads: where downloaded songs are stored, and which they are.
 */
public class SongDownloadHelper {
    private static volatile SongDownloadHelper instance;

    private SongDownloadHelper() {
    }

    public static SongDownloadHelper getInstance() {
        if (instance == null) {
            synchronized (SongDownloadHelper.class) {
                if (instance == null) {
                    instance = new SongDownloadHelper();
                }
            }
        }
        return instance;
    }

    /** The directory of downloaded songs (CacheDirManager.dwlDir), made if missing. */
    public String getDownloadPath() {
        return CacheDirManager.getInstance().ensureDirectory(CacheDirManager.dwlDir);
    }

    /** The downloaded songs (those with a valid downloaded file), as SongDownloadManager lists them. */
    public List<Song> getDownloadSong() {
        return SongDownloadManager.getInstance().getDownloadSong();
    }
}
