package com.zaltatro.playerHD.activity;

import android.view.View;

/** The singer category page's refresh button: loading bar, then load again. */
class RefreshClickListener5 implements View.OnClickListener {

    private final SingerTypeActivity activity;

    RefreshClickListener5(SingerTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoadingBar();
        activity.dataHandler.removeMessages(1);
        activity.dataHandler.sendEmptyMessage(1);
    }
}
