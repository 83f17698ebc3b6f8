package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The download manager hears downloads, scans, deletes and renames: the groups are read again
 * (UI message 1). A song change or stop only redraws the rows (2).
 */
class DownloadStateReceiver extends BroadcastReceiver {

    private final DownloadManagerActivity activity;

    DownloadStateReceiver(DownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.kugouhd.android.music.listchanged".equals(action)
                || "com.kugouhd.android.music.playbackend".equals(action)
                || "com.zaltatro.android.action.screen_changed".equals(action)) {
            activity.refreshHandler.sendEmptyMessage(2);
        } else {
            activity.refreshHandler.removeMessages(1);
            activity.refreshHandler.sendEmptyMessage(1);
        }
    }
}
