package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * The scan folder screen's view of a scan: MSG_PROGRESS (done in arg1, total in arg2, file in
 * obj) fills the progress dialog; MSG_DONE swaps it for the result dialog and tells the lists.
 */
class ScanFolderHandler extends Handler {

    static final int MSG_PROGRESS = 2;
    static final int MSG_DONE = 3;

    private final ScanFolderActivity activity;

    ScanFolderHandler(ScanFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == MSG_PROGRESS) {
            if (activity.scanProgressBar != null) {
                activity.scanProgressBar.setMax(msg.arg2);
                activity.scanProgressBar.setProgress(msg.arg1);
            }
            if (activity.scanInfoText != null) {
                activity.scanInfoText.setText(String.valueOf(msg.obj));
            }
            if (activity.scanPercentText != null && msg.arg2 > 0) {
                activity.scanPercentText.setText(100 * msg.arg1 / msg.arg2 + "%");
            }
        } else if (msg.what == MSG_DONE) {
            activity.removeDialog(1);
            activity.showDialog(2);
            activity.sendBroadcast(new Intent("com.kugouhd.android.scan_over"));
        }
    }
}
