package com.zaltatro.playerHD.activity;

import android.view.View;

/** The back button of the scan filter screen: as the other pages' back buttons (the filter is saved first). */
class FilterBackClickListener implements View.OnClickListener {

    private final ScanFilterFolderActivity activity;

    FilterBackClickListener(ScanFilterFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveFilter();
        activity.onBackClick(v);
    }
}
