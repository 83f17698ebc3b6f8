package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.playerHD.db.PlaylistDao;

/** The local songs changed (scan, delete, download): the file types are loaded again off the main thread. */
class FileFormatReceiver extends BroadcastReceiver {

    private final FileFormatListActivity activity;

    FileFormatReceiver(FileFormatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final int sort = activity.sortMode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.handler4.obtainMessage(1, PlaylistDao.getClassifications(activity, 3, sort)).sendToTarget();
            }
        }).start();
    }
}
