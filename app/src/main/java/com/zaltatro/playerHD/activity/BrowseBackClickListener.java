package com.zaltatro.playerHD.activity;

import android.view.View;

/** The title back button of the folder browser. */
class BrowseBackClickListener implements View.OnClickListener {

    private final ScanSelectFoldersActivity activity;

    BrowseBackClickListener(ScanSelectFoldersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
