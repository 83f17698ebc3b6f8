package com.zaltatro.playerHD.activity;

import android.view.View;

/** The playing bar's queue button: shows the play queue. */
class OpenQueueClick implements View.OnClickListener {

    private final MediaActivity activity;

    OpenQueueClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showQueuePopup();
    }
}
