package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a download row is remembered (its list position); the row menu does the rest. */
class DownloadLongClickListener implements AdapterView.OnItemLongClickListener {

    private final DownloadManagerActivity activity;

    DownloadLongClickListener(DownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.longClickPosition = position;
        return true;
    }
}
