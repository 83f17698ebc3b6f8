package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A scan finished (here or elsewhere): the folder rows are drawn again. */
class ScanResultReceiver extends BroadcastReceiver {

    private final ScanFolderActivity activity;

    ScanResultReceiver(ScanFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.folderAdapter != null) {
            activity.folderAdapter.notifyDataSetChanged();
        }
    }
}
