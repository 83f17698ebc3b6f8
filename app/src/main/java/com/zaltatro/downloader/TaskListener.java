package com.zaltatro.downloader;

/** Hears a download's progress (bytes came in) and its state changes; error 0 means none. */
public interface TaskListener {

    void onProgressChanged(DownloadInfo info, int error);

    void onStateChanged(DownloadInfo info, int error);
}
