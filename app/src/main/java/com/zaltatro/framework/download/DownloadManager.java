package com.zaltatro.framework.download;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.entity.SongQuality;

/**
 * Download entry of the tablet screens: songs go to the tablet's download service (DownloadService,
 * whose records the download page lists) in the chosen quality; the category names the screen that
 * asked.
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

    /**
     * Queues one song (low quality: its m4a file, else its mp3) from the address the song server
     * gives; once written, the file is stored as a local song (SongDownloadListener). cover replaces
     * a file already downloaded.
     */
    public boolean addSong(KGSong song, String category, SongQuality quality, boolean cover) {
        if (song == null) {
            return false;
        }
        String url = com.zaltatro.playerHD.net.SongAddressServer.getSongUrl(song.getHashValue(),
                quality == SongQuality.QUALITY_LOW ? "m4a" : "mp3");
        return url != null && com.zaltatro.playerHD.service.DownloadService.startDownload(url,
                song.getDisplayName(), 1, new com.zaltatro.playerHD.service.SongDownloadListener(song));
    }

    public boolean addSongs(KGSong[] songs, String category, SongQuality quality, boolean cover) {
        boolean added = false;
        for (int i = 0; songs != null && i < songs.length; i++) {
            added |= addSong(songs[i], category, quality, cover);
        }
        return added;
    }

    // ---- net songs of the tablet player: the one playing and the next one, cached ahead ----

    // keys of the two downloads
    private String playUrl;
    private String cacheUrl;

    /** Downloads the playing net song (hash, file type) to path, as the player reads it. */
    public synchronized void startPlayDownload(String name, String hash, String ext, String path) {
        stopPlayDownload();
        playUrl = startSongDownload(hash, ext, path, 1, true);
    }

    public synchronized void stopPlayDownload() {
        if (playUrl != null) {
            com.zaltatro.playerHD.service.DownloadService.stopDownload(playUrl);
            playUrl = null;
        }
    }

    /** Downloads the next net song ahead of time to path. */
    public synchronized void startCacheDownload(String name, String hash, String ext, String path) {
        stopCacheDownload();
        cacheUrl = startSongDownload(hash, ext, path, 2, false);
    }

    public synchronized void stopCacheDownload() {
        if (cacheUrl != null) {
            com.zaltatro.playerHD.service.DownloadService.stopDownload(cacheUrl);
            cacheUrl = null;
        }
    }

    // The song server gives the address; the download is kept under the song's key (hash.ext), as
    // the player looks its record up, apart from a download of the same address the user asked for.
    // Null when the server gives no address or the download was not taken. play: the playback
    // service plays the file once it is written.
    private static String startSongDownload(String hash, String ext, String path, int type, boolean play) {
        String url = com.zaltatro.playerHD.net.SongAddressServer.getSongUrl(hash, ext);
        if (url == null) {
            return null;
        }
        String key = buildKey(hash, ext);
        return com.zaltatro.playerHD.service.DownloadService.startKeyedDownload(key, url, type,
                play ? new com.zaltatro.playerHD.service.PlayDownloadListener(key, hash) : null) ? key : null;
    }

    /**
     * Starts (or resumes) the download of a stored record through the background service. single:
     * one tapped record; part of a batch (false) leaves records already running or waiting alone.
     */
    public boolean download(com.zaltatro.downloader.DownloadInfo info, boolean single) {
        if (info == null || info.getUrl() == null) {
            return false;
        }
        String key = info.getKey();
        if (!single && (com.zaltatro.playerHD.service.DownloadService.isDownloading(key)
                || com.zaltatro.playerHD.service.DownloadService.isWaiting(key))) {
            return false;
        }
        return com.zaltatro.playerHD.service.DownloadService.startDownload(info.getUrl(), info.getTitle(),
                info.getType(), null);
    }
}
