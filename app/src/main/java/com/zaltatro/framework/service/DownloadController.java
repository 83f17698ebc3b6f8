package com.zaltatro.framework.service;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.framework.download.DownloadFile;

/**
 * The song side of the background service's downloads: songs to download (by song, or by hash
 * with a title) go into the DownloadTaskManager the service created as song tasks; it keeps the
 * song URL cache and the player's buffering flag.
 */
public class DownloadController {

    private static final DownloadController INSTANCE = new DownloadController();

    private final UrlManager urlManager = new UrlManager();
    private volatile DownloadTaskManager taskManager;
    private volatile boolean buffering;

    public static DownloadController getInstance() {
        return INSTANCE;
    }

    void attach(DownloadTaskManager manager) {
        taskManager = manager;
    }

    public UrlManager getUrlManager() {
        return urlManager;
    }

    public void startQueue(boolean force) {
        DownloadTaskManager m = taskManager;
        if (m != null) {
            if (force) {
                m.setSuspended(false);
            }
            m.startQueue();
        }
    }

    public void cancelDownload(String key) {
        DownloadTaskManager m = taskManager;
        if (m != null) {
            m.removeTask(key);
        }
    }

    public void pauseSongDownloads() {
        DownloadTaskManager m = taskManager;
        if (m != null) {
            m.pauseClass(DownloadTaskManager.CLASS_SONG);
        }
    }

    public void resumeSongDownloads() {
        DownloadTaskManager m = taskManager;
        if (m != null) {
            m.resumeClass(DownloadTaskManager.CLASS_SONG);
        }
    }

    public void cancelSongDownloads() {
        DownloadTaskManager m = taskManager;
        if (m != null) {
            m.removeClass(DownloadTaskManager.CLASS_SONG);
        }
    }

    /** Downloads the song of this hash into the download folder as "title.extName". */
    public void downloadByHash(String title, String hash, String extName, int quality, boolean isPlaylist) {
        downloadToPath(title, hash, extName, null, quality);
    }

    /**
     * Downloads the song of downloadHash (a quality's file of the song songHashValue) into
     * savePath (the download folder when empty).
     */
    public void downloadWithSavePath(String title, String downloadHash, String songHashValue, String extName,
                                     String savePath, int quality, int isfreeSong, boolean isPlaylist) {
        downloadToPath(title, TextUtils.isEmpty(downloadHash) ? songHashValue : downloadHash, extName, savePath, quality);
    }

    public void downloadToPath(String title, String hash, String extName, String savePath, int quality) {
        KGSong song = new KGSong("");
        song.setDisplayName(title);
        song.setHashValue(hash);
        song.setExtName(extName);
        String name = title + "." + (TextUtils.isEmpty(extName) ? "mp3" : extName);
        String path = TextUtils.isEmpty(savePath) ? PathConstants.DOWNLOAD_DIR + name
                : (savePath.endsWith("/") ? savePath + name : savePath);
        add(song, path, quality);
    }

    public void addDownloadFile(DownloadFile file, boolean showTips) {
        DownloadTaskManager m = taskManager;
        if (m != null && m.addDownloadFile(file)) {
            m.startQueue();
        }
    }

    /** Queues the song in this quality (savePath: its folder or file; the download folder when empty). */
    public boolean downloadKGSong(KGSong song, String savePath, SongQuality quality, int from, boolean showTips,
                                  DownloadListener2 listener) {
        if (song == null) {
            return false;
        }
        String name = song.getDisplayName() + "." + (TextUtils.isEmpty(song.getExtName()) ? "mp3" : song.getExtName());
        String path = TextUtils.isEmpty(savePath) ? PathConstants.DOWNLOAD_DIR + name
                : (savePath.endsWith("/") ? savePath + name : savePath);
        return add(song, path, quality.getValue());
    }

    public void downloadKGSongs(KGSong[] songs, String saveDir, SongQuality quality) {
        if (songs == null) {
            return;
        }
        String dir = TextUtils.isEmpty(saveDir) ? PathConstants.DOWNLOAD_DIR : (saveDir.endsWith("/") ? saveDir : saveDir + "/");
        for (KGSong song : songs) {
            downloadKGSong(song, dir, quality, 0, false, null);
        }
    }

    private boolean add(KGSong song, String path, int quality) {
        DownloadTaskManager m = taskManager;
        if (m == null || !m.addSong(song, path, quality)) {
            return false;
        }
        m.startQueue();
        return true;
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    public boolean isBuffering() {
        return buffering;
    }

    /** Stops the running song downloads and forgets the cached URLs. */
    public void release() {
        pauseSongDownloads();
        urlManager.clear();
    }
}
