package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.framework.database.SongDao;

/** Message 3 counts the local songs off the main thread; the navigation shows the count. */
class NavigationDataHandler extends Handler {

    private final NewNavigationActivity activity;

    NavigationDataHandler(NewNavigationActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 3) {
            int count = SongDao.getSongCount();
            activity.uiHandler.obtainMessage(UiHandler3.MSG_COUNT, count, 0).sendToTarget();
        }
    }
}
