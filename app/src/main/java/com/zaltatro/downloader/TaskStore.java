package com.zaltatro.downloader;

/** Keeps a task's state across runs (the downloads table). */
public interface TaskStore {

    int update(DownloadInfo info);
}
