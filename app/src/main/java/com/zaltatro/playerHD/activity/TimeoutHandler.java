package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.entity.ThirdAppInfo;

import java.util.List;

/**
 * ThirdAppListActivity's UI handler: a loaded page is appended (an empty one ends the list); a
 * failed load steps the page back and shows the failure in the footer.
 */
class TimeoutHandler extends Handler {

    static final int LOADED = 1;
    static final int FAILED = 2;

    private final ThirdAppListActivity activity;

    TimeoutHandler(ThirdAppListActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        activity.isLoading = false;
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == LOADED) {
            List<ThirdAppInfo> apps = (List<ThirdAppInfo>) msg.obj;
            activity.adapter.addApps(apps);
            activity.onDataLoaded(apps.size());
            activity.showLoadFailed(apps.isEmpty() ? R.string.hd5_no_more : R.string.hd5_load_more);
        } else if (msg.what == FAILED) {
            if (activity.page > 1) {
                activity.page -= 1;
            }
            activity.showLoadFailed(R.string.net_error);
        }
    }
}
