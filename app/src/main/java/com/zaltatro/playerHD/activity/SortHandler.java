package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.db.PlaylistDao;

/** File type groups sorted again off the main thread: message 1 by name, 2 by song count. */
class SortHandler extends Handler {

    private final FileFormatListActivity activity;

    SortHandler(FileFormatListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.sortMode = msg.what;
        activity.handler4.obtainMessage(1, PlaylistDao.getClassifications(activity, 3, msg.what)).sendToTarget();
    }
}
