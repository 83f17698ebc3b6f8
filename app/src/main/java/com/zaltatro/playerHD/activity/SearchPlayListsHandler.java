package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

/** Message 2 redraws the search page's result list after its data was replaced. */
class SearchPlayListsHandler extends Handler {

    private final SearchPlayListsActivity activity;

    SearchPlayListsHandler(SearchPlayListsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2 && !activity.isFinishing() && activity.adapter9 != null) {
            activity.updateListHeight(activity.adapter9);
        }
    }
}
