package com.zaltatro.ultimatetv.framework.filemanager;

import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.common.filemanager.downloadengine.stat.OnlineStat;
import com.zaltatro.ultimatetv.data.FileAppDatabase;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.util.KGLog;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the file records of DownloadManager's jobs: each added file is saved in the file database,
 * and its download state (and, when finished, its size on disk) is saved as the engine reports it.
 * FileCacheManager2 finds cached files through these records.
 */
public class ProgressBitmapRenderer {
    private static final String TAG = "KGSDKDownloadTracker";

    private final Map<String, KGFile> files = new ConcurrentHashMap<>();

    /** A file was handed to DownloadManager: record it (state 1, added). */
    public void addFile(KGFile kgFile) {
        if (kgFile.getTaskAddTime() == 0) {
            kgFile.setTaskAddTime(System.currentTimeMillis());
        }
        kgFile.setDownloadState(1);
        files.put(kgFile.getFileKey(), kgFile);
        save(kgFile);
    }

    /** The engine was asked to download the file (state 3, waiting in the engine). */
    public void onJobStarted(String fileKey) {
        KGFile kgFile = files.get(fileKey);
        if (kgFile != null) {
            kgFile.setDownloadState(3);
            save(kgFile);
        }
    }

    public void onDownloadStateChanged(String fileKey, int downloadState, DownloadStateInfo downloadStateInfo) {
        KGFile kgFile = files.get(fileKey);
        if (kgFile == null) {
            kgFile = FileAppDatabase.getInstance().kgFileDao().getByFileKey(fileKey);
            if (kgFile == null) {
                return;
            }
        }
        if (downloadState == 0 || kgFile.getDownloadState() == downloadState) {
            return;
        }
        kgFile.setDownloadState(downloadState);
        if (downloadState == 5 && kgFile.getFilePath() != null) {
            kgFile.setFileSize(new File(kgFile.getFilePath()).length());
        }
        save(kgFile);
        if (downloadState == 5 || downloadState == 6 || downloadState == 7) {
            files.remove(fileKey);
        }
    }

    public void onOnlineStat(OnlineStat onlineStat) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onOnlineStat type:" + onlineStat.getType() + ", server:" + onlineStat.getServerIp()
                    + ", duration:" + onlineStat.getDuration() + ", success:" + onlineStat.isSuccess() + ", error:" + onlineStat.getError());
        }
    }

    private void save(KGFile kgFile) {
        try {
            FileAppDatabase.getInstance().kgFileDao().insert(kgFile);
        } catch (RuntimeException e) {
            KGLog.e(TAG, "save " + kgFile.getFileKey() + ": " + e);
        }
    }
}
