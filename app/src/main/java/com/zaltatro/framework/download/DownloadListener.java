package com.zaltatro.framework.download;

import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.downloader.DownloadTask;
import com.zaltatro.downloader.TaskListener;
import com.zaltatro.downloader.TaskObserver;

/**
 * Listener of the background service's downloads. This base hears every event and acts on none;
 * a screen's listener overrides the events it shows.
 */
public class DownloadListener implements TaskListener, TaskObserver {

    @Override
    public void onProgressChanged(DownloadInfo info, int error) {
        // a screen that shows progress overrides this
    }

    @Override
    public void onStateChanged(DownloadInfo info, int error) {
        // a screen that shows the state overrides this
    }

    @Override
    public void onTaskEnded(DownloadTask task) {
        // a screen that follows the end of a task overrides this
    }
}
