package com.zaltatro.android.download;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.framework.service.DownloadServiceUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;

/**
 * Queues song downloads of the pages with the background service, which runs the download jobs.
 */
public class DownloadJobManager {

    /** Origin code the service records for downloads queued from a page. */
    private static final int FROM_PAGE = 0;

    /** File holders of the jobs queued here. */
    public static class Holders {
        /** Holder of the files the user downloads. */
        public static int getDownloadHolder() {
            return FileHolderType.FILE_HOLDER_TYPE_DOWNLOAD.getValue();
        }
    }

    private static volatile DownloadJobManager instance;

    public static DownloadJobManager getInstance() {
        if (instance == null) {
            synchronized (DownloadJobManager.class) {
                if (instance == null) {
                    instance = new DownloadJobManager();
                }
            }
        }
        return instance;
    }

    /**
     * One song, into the directory prepared for it (DownloadServiceUtil.prepareDownload) or the
     * default download directory. cover: download again even when a local copy exists.
     */
    public boolean addDownload(KGSong song, SongQuality quality, boolean cover) {
        if (song == null) {
            return false;
        }
        String dir = DownloadServiceUtil.takePreparedDir(song, quality);
        if (dir == null) {
            dir = PathConstants.DOWNLOAD_DIR;
        }
        return BackgroundServiceUtil.downloadMusic(song, dir, quality, FROM_PAGE, cover);
    }

    /** Several songs into the default download directory. */
    public boolean addDownloads(KGSong[] songs, SongQuality quality, boolean cover) {
        if (songs == null || songs.length == 0) {
            return false;
        }
        if (cover) {
            // The batch call has no re-download flag: each song goes on its own.
            boolean queued = false;
            for (KGSong song : songs) {
                queued |= addDownload(song, quality, true);
            }
            return queued;
        }
        return BackgroundServiceUtil.downloadMusic(songs, PathConstants.DOWNLOAD_DIR, quality);
    }
}
