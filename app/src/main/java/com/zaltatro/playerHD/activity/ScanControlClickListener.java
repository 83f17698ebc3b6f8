package com.zaltatro.playerHD.activity;

import android.view.View;

/** The scan button: stops a running scan; after the scan it closes the screen. */
class ScanControlClickListener implements View.OnClickListener {

    private final ScanActivity activity;

    ScanControlClickListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.stopped) {
            activity.stopped = true;
        } else {
            activity.finish();
        }
    }
}
