package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

/** UI side of the download manager: 1 reads both groups again; 2 redraws the rows. */
class DownloadManagerHandler extends Handler {

    private final DownloadManagerActivity activity;

    DownloadManagerHandler(DownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.adapter == null) {
            return;
        }
        if (msg.what == 1) {
            activity.loadGroups();
        }
        activity.refreshList();
    }
}
