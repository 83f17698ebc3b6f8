/*
 * Runs the start, pause or cancel of all downloads on the looper it is given, so the sending
 * thread does not do this work. Unknown codes are ignored.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Background side of the download manager's group buttons: 1 start all, 2 pause all, 3 cancel all. */
class DownloadControlHandler extends Handler {

    private final DownloadManagerActivity activity;

    DownloadControlHandler(DownloadManagerActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.startAllDownloads();
            break;
        case 2:
            activity.pauseAllDownloads();
            break;
        // The cancel-all dialog's OK button sends this code.
        case 3:
            activity.cancelAllDownloads();
            break;
        default:
            break;
        }
    }
}
