package com.zaltatro.playerHD.activity;

import android.view.View;

/** The retry button of a sub-tag list: shows the loading bar and asks for the page again. */
class SubClassTagRefreshListener implements View.OnClickListener {

    private final AbstractSubClassTagActivity activity;

    SubClassTagRefreshListener(AbstractSubClassTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoadingState();
        activity.dataHandler.removeMessages(0);
        activity.dataHandler.sendEmptyMessage(0);
    }
}
