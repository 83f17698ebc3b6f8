package com.zaltatro.android.download;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.util.FileDownloader;
import com.zaltatro.framework.database.DownloadTaskDao;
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
            dir = com.zaltatro.common.filemanager.service.download.DownloadManager.getHolderPath(
                    Holders.getDownloadHolder(), PathConstants.DOWNLOAD_DIR);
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
        return BackgroundServiceUtil.downloadMusic(songs, com.zaltatro.common.filemanager.service.download.DownloadManager.getHolderPath(
                Holders.getDownloadHolder(), PathConstants.DOWNLOAD_DIR), quality);
    }

    /**
     * Downloads a file of the download manager (its address into its path) as a job of the
     * download holder; the song's download task is marked finished or failed when the job ends.
     */
    public KGDownloadJob startDownload(final KGFile file) {
        if (file == null) {
            return new KGDownloadJob(-1, KGDownloadJob.ERROR_NO_SOURCE);
        }
        FileHolder holder = new FileHolder(FileHolderType.FILE_HOLDER_TYPE_DOWNLOAD.getId(),
                FileHolderType.FILE_HOLDER_TYPE_DOWNLOAD.getName());
        long jobId = DownloadManager.startDownload(file, holder, new FileDownloader.DownloadListener() {
            @Override
            public void onStart(String key) {
            }

            @Override
            public void onProgress(String key, int progress) {
            }

            @Override
            public void onError(String key, int errorCode) {
                saveTaskState(file, DownloadState.FILE_DOWNLOAD_STATE_FAILED);
            }

            @Override
            public void onComplete(String key, String path) {
                saveTaskState(file, DownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED);
            }
        });
        if (jobId < 0) {
            return new KGDownloadJob(-1, KGDownloadJob.ERROR_NO_SOURCE);
        }
        return new KGDownloadJob(jobId, KGDownloadJob.ERROR_NONE);
    }

    private static void saveTaskState(KGFile file, DownloadState state) {
        KGDownloadingInfo info = new KGDownloadingInfo();
        info.setFileId(file.getFileId());
        info.setState(state);
        long size = new java.io.File(file.getFilePath()).length();
        info.setFileSize(state == DownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED ? size : file.getFileSize());
        info.setDownloadedSize(state == DownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED ? size : 0);
        DownloadTaskDao.updateTask(info, file.getSongId(), file.getQuality());
    }
}
