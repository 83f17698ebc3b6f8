package com.zaltatro.playerHD.activity;

import android.view.View;

/** Retry button of the radio page: loads the channels from the server. */
class RefreshButtonListener implements View.OnClickListener {

    private final NetMainActivity activity;

    RefreshButtonListener(NetMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoading();
        activity.uiHandler.removeMessages(UiHandler2.MSG_LOAD_SERVER);
        activity.uiHandler.sendEmptyMessage(UiHandler2.MSG_LOAD_SERVER);
    }
}
