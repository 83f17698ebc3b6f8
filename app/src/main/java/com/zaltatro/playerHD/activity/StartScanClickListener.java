/*
 * Refuses to start without selected folders; otherwise it resets the scan state, shows dialog 1
 * and posts message 1 to the scan handler.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.playerHD.R;

/** "Start scan": the picked folders are scanned off the main thread behind the progress dialog. */
class StartScanClickListener implements View.OnClickListener {

    private final ScanFolderActivity activity;

    StartScanClickListener(ScanFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.folderAdapter.getSelectedPaths().isEmpty()) {
            activity.showMessageRes(R.string.hdact_no_folder_selected);
            return;
        }
        // Counters, pending paths and the finished flag are reset before the dialog shows, so a
        // repeated scan starts from zero.
        activity.resetCounters();
        activity.pendingPaths.clear();
        activity.finished = false;
        activity.showDialog(1);
        // Dropping a queued message 1 first keeps a single scan request pending.
        activity.scanHandler.removeMessages(1);
        activity.scanHandler.sendEmptyMessage(1);
    }
}
