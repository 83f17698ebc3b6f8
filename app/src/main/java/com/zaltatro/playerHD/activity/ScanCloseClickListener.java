package com.zaltatro.playerHD.activity;

import android.view.View;

/** The close button of the scan screen: the scan stops and the screen closes. */
class ScanCloseClickListener implements View.OnClickListener {

    private final ScanActivity activity;

    ScanCloseClickListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopped = true;
        activity.finish();
    }
}
