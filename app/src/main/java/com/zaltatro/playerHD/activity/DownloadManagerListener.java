package com.zaltatro.playerHD.activity;

import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.framework.download.DownloadListener;

/**
 * Downloads of the download manager: progress redraws the rows (UI message 2); a changed state
 * (started, paused, finished, failed) reads the groups again (1).
 */
class DownloadManagerListener extends DownloadListener {

    private final DownloadManagerActivity activity;

    DownloadManagerListener(DownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(DownloadInfo info, int error) {
        activity.refreshHandler.sendEmptyMessage(2);
    }

    @Override
    public void onStateChanged(DownloadInfo info, int error) {
        activity.refreshHandler.removeMessages(1);
        activity.refreshHandler.sendEmptyMessage(1);
    }
}
