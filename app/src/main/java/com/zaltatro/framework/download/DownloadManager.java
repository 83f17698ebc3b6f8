package com.zaltatro.framework.download;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.download.DownloadJobManager;
import com.zaltatro.common.entity.SongQuality;

/**
 * Download entry of the tablet screens: songs go to the download jobs (DownloadJobManager) in the
 * chosen quality; the category names the screen that asked, for the records.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private DownloadManager() {
    }

    /** Key of a song download: its hash and file type ("hash.mp3"); null without a hash. */
    public static String buildKey(String hash, String ext) {
        if (hash == null || hash.length() == 0) {
            return null;
        }
        return ext == null || ext.length() == 0 ? hash : hash + "." + ext;
    }

    /** Whether a download key names a song (a hash with its file type) rather than a file url. */
    public static boolean isSongKey(String key) {
        return key != null && key.matches("[0-9a-fA-F]{32}(\\.\\w+)?");
    }

    /** Queues one song; cover replaces a file already downloaded. */
    public boolean addSong(KGSong song, String category, SongQuality quality, boolean cover) {
        if (song == null) {
            return false;
        }
        return DownloadJobManager.getInstance().addDownload(song, quality, cover);
    }

    public boolean addSongs(KGSong[] songs, String category, SongQuality quality, boolean cover) {
        if (songs == null || songs.length == 0) {
            return false;
        }
        return DownloadJobManager.getInstance().addDownloads(songs, quality, cover);
    }
}
