package com.zaltatro.playerHD.activity;

import android.view.View;

/** The back button of the scan folder screen. */
class ScanFolderBackClickListener implements View.OnClickListener {

    private final ScanFolderActivity activity;

    ScanFolderBackClickListener(ScanFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
