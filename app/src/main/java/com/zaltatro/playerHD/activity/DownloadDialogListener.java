/*
 * Turns download callbacks into messages for the dialog's handler. Each progress call becomes a
 * whole percentage, and only the finished and failed states are passed on.
 */
package com.zaltatro.playerHD.activity;

import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.framework.download.DownloadListener;

/** Progress and end of the dialog's download, handed to the dialog's main-thread handler. */
class DownloadDialogListener extends DownloadListener {

    private final DownloadDialogActivity activity;

    DownloadDialogListener(DownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(DownloadInfo info, int error) {
        long total = info.getTotalSize();
        // Multiplying first keeps the fraction: 300 of 1200 bytes gives 25. A total of 0 or less
        // reports 0 instead of dividing by zero.
        int progress = total > 0 ? (int) (100 * info.getDownloadedSize() / total) : 0;
        activity.handler.obtainMessage(DownloadDialogHandler.MSG_PROGRESS, progress, 0).sendToTarget();
    }

    @Override
    public void onStateChanged(DownloadInfo info, int error) {
        if (info.getState() == DownloadInfo.STATE_FINISHED) {
            activity.handler.sendEmptyMessage(DownloadDialogHandler.MSG_FINISHED);
        } else if (info.getState() == DownloadInfo.STATE_FAILED) {
            activity.handler.sendEmptyMessage(DownloadDialogHandler.MSG_FAILED);
        }
    }
}
