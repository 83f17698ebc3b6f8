/*
 * Front for the download engine: a caller adds a file, which gets a temp path if it has none, an
 * empty file on disk and a tracker record, then either joins a running or pending job for the same
 * file key or becomes a new queued job. The constructor routes engine state changes to both the
 * job queue and the tracker, and progress to the job queue only. startDownloadJob marks the file
 * started in the tracker before handing it to the engine. Stopping goes either through the job
 * queue or straight to the engine by key.
 */
package com.zaltatro.ultimatetv.framework.filemanager;

import android.text.TextUtils;

import com.zaltatro.common.filemanager.downloadengine.DownloadOption;
import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.common.filemanager.downloadengine.Engine;
import com.zaltatro.common.filemanager.downloadengine.stat.OnlineStat;
import com.zaltatro.ultimatetv.CacheDirManager;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.AutoClearConfig;

import java.io.File;

/**
 * A singleton front for adding, stopping and looking up download jobs. Its constructor takes over
 * the online-stat and download callbacks of DownloadEngineManager, replacing any set before.
 */
public class DownloadManager {
    private final String tag = "KGSDKDownloadManager";
    private final CacheDirManager cacheDirManager;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed manager.
     */
    private static volatile DownloadManager instance = null;

    private DownloadJobQueue.DownloadJobManager jobManager; // 下载任务管理器
    private ProgressBitmapRenderer jobTracker;    // 下载状态、进度监听

    private DownloadManager() {
        cacheDirManager = CacheDirManager.getInstance();
        jobManager = new DownloadJobQueue.DownloadJobManager();    // 下载任务管理器
        jobTracker = new ProgressBitmapRenderer();    // 下载状态、进度监听

        DownloadEngineManager.getInstance().setOnlineStatCallback(new OnlineStatListener() {
            @Override
            public void onOnlineStat(OnlineStat onlineStat) {
                jobTracker.onOnlineStat(onlineStat);
            }
        });

        DownloadEngineManager.getInstance().setDownloadCallback(new DownloadJobListener() {
            @Override
            public void onDownloadStateChanged(String key, @KGFile.DownloadState int downloadState, DownloadStateInfo downloadStateInfo) {
                // The job queue sees each state change before the tracker, which saves it to the
                // file database and forgets the file at states 5, 6 and 7.
                jobManager.onDownloadStateChanged(key, downloadState, downloadStateInfo);

                jobTracker.onDownloadStateChanged(key, downloadState, downloadStateInfo);
            }

            @Override
            public void onDownloadProgress(String key, long downloadSize, long fileSize) {
                // Progress reaches only the job queue; the tracker keeps no progress.
                jobManager.onDownloadProgress(key, downloadSize, fileSize);
            }

            @Override
            public boolean isEncryptedFile(String key) {
                // The engine is told that no file is encrypted, whatever the key; the checkEncrypt
                // flag given to a job does not reach this callback.
                return false;
            }
        });
    }

    public static DownloadManager getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check stops two
        // threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }

        return instance;
    }

    /**
     * 添加任务
     *
     * @param kgFile       下载的文件
     * @param checkEncrypt 是否检查加密
     * @param silentUpdate 歌曲静默更新 true：是   false：不是
     * @param downloadJobListener  下载任务回调接口
     */
    public String addDownloadFile(KGFile kgFile, boolean downloadHighPriority, boolean appendTop, boolean checkEncrypt, boolean silentUpdate, DownloadJobListener downloadJobListener) {
        // A null return means nothing was recorded or queued.
        if (kgFile == null) {
            KGLog.e(tag, "addDownloadFile, kgFile null");
            return null;
        }
        if (TextUtils.isEmpty(kgFile.getFileKey())) {
            KGLog.e(tag, "addDownloadFile, kgFile fileKey is empty");
            return null;
        }

        // Called for every add that passes the key check, including adds that only join an
        // existing job.
        AutoClearConfig.getInstance().onDownloadStart();

        String tmpPath;

        tmpPath = kgFile.getFilePath();
        // The temp path is written back into kgFile, so the tracker record and the job use the
        // same path.
        if (TextUtils.isEmpty(tmpPath)) {
            tmpPath = cacheDirManager.getTempFilePath(kgFile);
            kgFile.setFilePath(tmpPath);
        }

        if (KGLog.DEBUG)
            KGLog.d(tag, "addDownloadFile tmpPath:" + tmpPath + "  qualityType:" + kgFile.getQualityType());
        File newFile = new File(tmpPath);
        // The target file exists on disk before any job is created or joined.
        FileUtil.createOrExistsFile(newFile);

        // This runs before the running and pending checks, so re-adding a file that is already in
        // a job also saves its record with state 1 again.
        jobTracker.addFile(kgFile);

        // Returns the file key when an existing job is joined, otherwise whatever enqueue returns.
        return addOrResumeJob(kgFile, downloadHighPriority, appendTop, checkEncrypt, silentUpdate, downloadJobListener);
    }


    /**
     * 获取下载任务的proxyUrl
     *
     * @param fileId 下载任务的fileKey
     * @return String 下载任务的proxyUrl
     */
    public String getDownloadJobFileProxyUrl(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            KGLog.w(tag, "getDownloadJobFileProxyUrl fileKey is empty, fileProxyUrl == null");
            return null;
        }

        String proxyUrl = null;
        // A null from findJob means the queue has no job for this key, and the result is then
        // null.
        DownloadJobQueue.DownloadJob downloadJob = jobManager.findJob(fileId);
        if (downloadJob != null) {
            if (KGLog.DEBUG)
                KGLog.i(tag, "getDownloadJobFileProxyUrl fileProxyUrl:" + downloadJob.getFileProxyUrl());
            proxyUrl = downloadJob.getFileProxyUrl();
        } else {
            KGLog.d(tag, "getDownloadJobFileProxyUrl can not find downloadJob, fileProxyUrl == null");
        }

        return proxyUrl;
    }

    /**
     * 执行下载任务
     *
     * @param downloadJob
     * @return 分发成功，返回true；其他为false
     */
    public boolean startDownloadJob(DownloadJobQueue.DownloadJob downloadJob) {
        boolean result = false;
        // The log only tells which case happened: true when the job itself was null, false when
        // its file info was null.
        if (downloadJob == null || downloadJob.getDownloadFileInfo() == null) {
            KGLog.e(tag, "startDownloadJob  error, downloadJob or downloadFileInfo is null : " + (downloadJob == null));
            return result;
        }

        // The engine option is chosen by the job's speed priority.
        DownloadOption downloadOption = DownloadEngineManager.getInstance().getDownloadOption(downloadJob.getSpeedPriority());
        // The tracker is told the job started before startDownload runs, so it sees the start even when it
        // returns false.
        jobTracker.onJobStarted(downloadJob.getFileId());
        // 调用SDK接口层下载文件
        result = DownloadEngineManager.getInstance().getDownloadEngine().startDownload(downloadJob.getDownloadFileInfo(), downloadOption);

        KGLog.i(tag, "startDownloadJob  fileId:" + downloadJob.getFileId() + "  result : " + result);

        // False covers both a missing job or file info and the engine refusing the download.
        return result;
    }

    /**
     * 停止下载任务
     *
     * @return 下载任务存在，返回true；其他为false
     */
    public boolean stopDownloadJob(String tag) {
        if (TextUtils.isEmpty(tag)) {
            KGLog.w(this.tag, "stopDownloadJob fileKey is empty");
            return false;
        }
        // Goes through the job queue, so its result tells whether the queue had such a job.
        return jobManager.stopJob(tag);
    }

    /**
     * Bypasses the job queue and stops the engine download directly.
     */
    public boolean stopDownloadJobByEngine(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        if (KGLog.DEBUG)
            KGLog.d(this.tag, "stopDownloadJobByEngine fileKey=" + tag);
        DownloadEngineManager.getInstance().getDownloadEngine().stopDownload(tag, 107);
        // True for any non-empty key, whether or not the engine had such a download.
        return true;
    }


    /**
     * The shorter overloads default to normal priority, no append to top, checkEncrypt true and
     * silentUpdate false.
     */
    public String addDownloadFile(KGFile kgFile, DownloadJobListener downloadJobListener) {
        return addDownloadFile(kgFile, false, false, downloadJobListener);
    }

    public String addDownloadFile(KGFile kgFile, boolean downloadHighPriority, boolean appendTop, DownloadJobListener downloadJobListener) {
        return addDownloadFile(kgFile, downloadHighPriority, appendTop, true, downloadJobListener);
    }

    public String addDownloadFile(KGFile kgFile, boolean downloadHighPriority, boolean appendTop, boolean checkEncrypt, DownloadJobListener downloadJobListener) {
        return addDownloadFile(kgFile, downloadHighPriority, appendTop, checkEncrypt, false, downloadJobListener);
    }

    // 任务已在下载或排队中则直接返回其fileKey，否则创建新任务并入队
    private String addOrResumeJob(KGFile kgFile, boolean downloadHighPriority, boolean appendTop, boolean checkEncrypt, boolean silentUpdate, DownloadJobListener downloadJobListener) {
        // running
        DownloadJobQueue.DownloadJob job = jobManager.getRunningJob(kgFile.getFileKey());
        // Running job: the new listener is told state 4 directly before it is attached, then the
        // job announces state 4 to its own listeners.
        if (job != null) {
            if (KGLog.DEBUG)
                KGLog.w(tag, "addDownloadJob, job is downloading: " + kgFile.getFileKey());
            if (downloadJobListener != null) {
                downloadJobListener.onDownloadStateChanged(kgFile.getFileKey(), 4, null);
                job.addListener(downloadJobListener);
            }
            job.notifyStateChanged(4, null);

            return kgFile.getFileKey();
        }

        // waiting
        job = jobManager.getPendingJob(kgFile.getFileKey());
        // Pending job: same handling as above, with state 2 instead of 4.
        if (job != null) {
            if (KGLog.DEBUG)
                KGLog.w(tag, "addDownloadJob, job is pending: " + kgFile.getFileKey());
            // 添加进job 的监听
            if (downloadJobListener != null) {
                downloadJobListener.onDownloadStateChanged(kgFile.getFileKey(), 2, null);
                job.addListener(downloadJobListener);
            }
            job.notifyStateChanged(2, null);

            // Only a pending job can be raised; for a running job downloadHighPriority is ignored,
            // and appendTop is used only for new jobs.
            if (downloadHighPriority) {
                jobManager.raisePriority(kgFile.getFileKey());
            }
            return kgFile.getFileKey();
        }

        // 创建新的Job，并发起下载任务
        job = new DownloadJobQueue.DownloadJob(this, kgFile, "", 1, checkEncrypt, silentUpdate, downloadJobListener);
        // A new job carries the caller's listener from the start, so no state is sent to it here.
        return jobManager.enqueue(job, downloadHighPriority, appendTop);
    }


    public Engine getEngine() {
        return DownloadEngineManager.getInstance().getEngine();
    }

    /**
     * The engine callback set by the constructor and each job listener passed to addDownloadFile
     * use this same interface.
     */
    public interface DownloadJobListener {
        /*
         * 下载状态变化回调，downloadStateInfo 可能为 null
         */
        public void onDownloadStateChanged(String key, @KGFile.DownloadState int newState, DownloadStateInfo downloadStateInfo);

        /*
         * 返回文件下载进度
         */
        public void onDownloadProgress(String key, long downloadSize, long fileTotalSize);

        /*
        * 判断文件是否加密
        * */
        public boolean isEncryptedFile(String key);
    }

    public interface OnlineStatListener {
        void onOnlineStat(OnlineStat onlineStat);
    }

    /**
     * This only pushes the current network state. The engine itself is built by the first
     * DownloadEngineManager.getInstance() call.
     */
    public void initEngine() {
        DownloadEngineManager.getInstance().notifyNetworkChanged();
    }
}
