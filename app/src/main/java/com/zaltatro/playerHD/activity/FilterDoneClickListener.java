package com.zaltatro.playerHD.activity;

import android.view.View;

/** The done button of the scan filter screen: saves the filter and closes the screen. */
class FilterDoneClickListener implements View.OnClickListener {

    private final ScanFilterFolderActivity activity;

    FilterDoneClickListener(ScanFilterFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveFilter();
        activity.finish();
    }
}
