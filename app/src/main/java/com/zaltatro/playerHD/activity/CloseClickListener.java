package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.view.View;

/** The close button of a screen's title bar or panel: closes the screen. */
class CloseClickListener implements View.OnClickListener {

    private final Activity activity;

    CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
