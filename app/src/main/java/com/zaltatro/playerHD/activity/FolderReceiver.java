package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.playerHD.db.PlaylistDao;

/** The local songs changed (scan, delete, download): the folders are loaded again off the main thread. */
class FolderReceiver extends BroadcastReceiver {

    private final FolderListActivity activity;

    FolderReceiver(FolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final int sort = activity.sortMode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.handler5.obtainMessage(1, PlaylistDao.getClassifications(activity, 2, sort)).sendToTarget();
            }
        }).start();
    }
}
