package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.db.PlaylistDao;

/** Folder groups sorted again off the main thread: message 1 by name, 2 by song count. */
class FolderSortHandler extends Handler {

    private final FolderListActivity activity;

    FolderSortHandler(FolderListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.sortMode = msg.what;
        activity.handler5.obtainMessage(1, PlaylistDao.getClassifications(activity, 2, msg.what)).sendToTarget();
    }
}
