/*
 * Decides whether another song may be queued for download. VIP users are never limited. Other
 * users are capped by the number of songs SongDownloadHelper already holds, and a song must also
 * report playable code 0.
 */
package com.zaltatro.ultimatetv.download;

import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongUrl;

import java.util.List;

/**
 * Lazily created singleton using double-checked locking on the volatile INSTANCE.
 */
public class DownloadLimitChecker {

    //非vip最大下载30首歌
    private static final int MAX_DOWNLOAD_COUNT = 30;
    private static volatile DownloadLimitChecker INSTANCE;

    private DownloadLimitChecker() {
    }

    public static DownloadLimitChecker getInstance() {
        if (INSTANCE == null) {
            synchronized (DownloadLimitChecker.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DownloadLimitChecker();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 是否可以添加下载
     */
    public boolean canAddDownload() {
        // VIP status short-circuits the check, so the download list is not read at all.
        if (UserManager.getInstance().isVipForSong()) {
            return true;
        }
        List<Song> allDownloads = SongDownloadHelper.getInstance().getDownloadSong();
        if (allDownloads == null) {
            return true;
        }
        // With the cap of 30, a list of 29 songs allows one more download and a list of 30 refuses
        // it.
        return allDownloads.size() >= MAX_DOWNLOAD_COUNT ? false : true;
    }

    /**
     * 歌曲可播放且未超出下载数量限制时可下载
     */
    public boolean isDownloadable(SongUrl url) {
        return url.getPlayableCode() == 0 && canAddDownload();
    }
}
