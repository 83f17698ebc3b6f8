package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

/**
 * UI side of the download manager's batch work: 1 shows the wait dialog (2) when hints are on,
 * 2 ends it and shows the groups as they are now, 3 only ends it.
 */
class DownloadRefreshHandler extends Handler {

    private final DownloadManagerActivity activity;

    DownloadRefreshHandler(DownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (activity.showBatchHint) {
                activity.showDialog(2);
            }
            break;
        case 2:
            activity.removeDialog(2);
            activity.loadGroups();
            activity.refreshList();
            break;
        case 3:
            activity.removeDialog(2);
            break;
        default:
            break;
        }
    }
}
