package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.playerHD.entity.Singer;

import java.util.List;

/** UI side of the singer list page: a loaded page goes into the grid; a failure with an empty grid shows the refresh bar. */
class SingerListMessageHandler extends Handler {

    static final int MSG_LOADED = 1;
    static final int MSG_FAILED = 2;

    private final SingerListActivity activity;

    SingerListMessageHandler(SingerListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOADED:
                activity.adapter.addSingers((List<Singer>) msg.obj);
                activity.adapter.notifyDataSetChanged();
                activity.showLoadingText();
                activity.showGridLayout();
                break;
            case MSG_FAILED:
                activity.showLoadingText();
                if (activity.adapter.getCount() == 0) {
                    activity.showRefreshLayout();
                }
                break;
            default:
                break;
        }
    }
}
