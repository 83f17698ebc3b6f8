package com.zaltatro.downloader;

/** Tells a download task where its file goes. */
public interface TaskCallback {

    String getSavePath(DownloadInfo info);
}
