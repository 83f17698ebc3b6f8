package com.zaltatro.downloader;

/** Hears that a download task ended (finished, failed or cancelled). */
public interface TaskObserver {

    void onTaskEnded(DownloadTask task);
}
