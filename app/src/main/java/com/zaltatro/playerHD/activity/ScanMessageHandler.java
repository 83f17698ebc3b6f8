/*
 * Updates the scan screen on the main thread: message 2 carries a ScanFileMessage whose path and
 * counts fill the text views and progress bar, and message 3 fills the bar, marks the scan stopped
 * and broadcasts scan_over for listening screens.
 */
package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.playerHD.R;

/**
 * The scan screen's view of the scan: message 2 (a ScanFileMessage) shows the file, the counts
 * and the progress; message 3 shows the end, tells the lists and turns the button into "done".
 */
class ScanMessageHandler extends Handler {

    static final int MSG_PROGRESS = 2;
    static final int MSG_DONE = 3;

    private final ScanActivity activity;

    ScanMessageHandler(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive once the screen is finishing are dropped, so no view of a closing
        // screen is touched.
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == MSG_PROGRESS) {
            ScanFileMessage m = (ScanFileMessage) msg.obj;
            activity.scanInfoView.setText(m.path);
            activity.scanNumOfSuccessView.setText(activity.getString(R.string.hdact_scan_found, m.fileNumber));
            activity.scanNumOfAddView.setText(activity.getString(R.string.hdact_scan_added, m.addedCount));
            // The max grows to twice the reported progress once progress passes it; with max 100
            // and progress 150 it becomes 300.
            if (m.progress > activity.progressBar.getMax()) {
                activity.progressBar.setMax(m.progress * 2);
            }
            activity.progressBar.setProgress(m.fileNumber);
            // The percent is of the current max: 150 songs of max 300 read 50%, and a zero max
            // shows 0% instead of dividing by zero.
            int percent = activity.progressBar.getMax() > 0 ? 100 * m.fileNumber / activity.progressBar.getMax() : 0;
            activity.scanPercentView.setText(percent + "%");
        } else if (msg.what == MSG_DONE) {
            // Marking stopped makes the scan button's next click close the screen.
            activity.stopped = true;
            activity.progressBar.setProgress(activity.progressBar.getMax());
            activity.scanPercentView.setText("100%");
            activity.scanInfoView.setText(R.string.hdact_scan_done);
            activity.scanButton.setText(R.string.hdact_scan_finish);
            activity.sendBroadcast(new Intent("com.kugouhd.android.scan_over"));
        }
    }
}
