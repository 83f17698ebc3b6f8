package com.zaltatro.playerHD.activity;

import android.view.View;

/** The "up" row of the folder browser: one folder level up. */
class BackUpClickListener implements View.OnClickListener {

    private final ScanSelectFoldersActivity activity;

    BackUpClickListener(ScanSelectFoldersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.ensureListView();
    }
}
