package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;

/**
 * The download dialog's view of its download: progress in percent, and at the end status 5 (the
 * button installs; with auto install the package opens at once) or a failure text.
 */
class DownloadDialogHandler extends Handler {

    static final int MSG_PROGRESS = 1;
    static final int MSG_FINISHED = 2;
    static final int MSG_FAILED = 3;

    private final DownloadDialogActivity activity;

    DownloadDialogHandler(DownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_PROGRESS:
            activity.progressBar.setProgress(msg.arg1);
            break;
        case MSG_FINISHED:
            activity.status = 5;
            activity.progressBar.setProgress(100);
            activity.introText.setText(R.string.hdact_download_finished);
            activity.setOkButtonText(R.string.hdact_install);
            if (activity.autoInstall) {
                AppSettings.installApk(activity.getBaseContext(), activity.filePath);
                activity.finish();
            }
            break;
        case MSG_FAILED:
            activity.introText.setText(R.string.hdact_download_failed);
            break;
        default:
            break;
        }
    }
}
