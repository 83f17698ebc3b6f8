package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** ThirdAppListActivity: loads the current page again (on the work looper), unless a load runs. */
class PageRefreshHandler extends Handler {

    private final ThirdAppListActivity activity;
    private final Handler loader;

    PageRefreshHandler(ThirdAppListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
        this.loader = new LoadingHandler(activity, looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.isLoading) {
            loader.handleMessage(msg);
        }
    }
}
