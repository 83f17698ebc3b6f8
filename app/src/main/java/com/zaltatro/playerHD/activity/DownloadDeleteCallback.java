package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** OK in "cancel all downloads?": every download is cancelled off the UI thread. */
class DownloadDeleteCallback implements DialogInterface.OnClickListener {

    private final DownloadManagerActivity activity;

    DownloadDeleteCallback(DownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.controlHandler.sendEmptyMessage(3);
    }
}
