package com.zaltatro.playerHD.activity;

import android.view.View;

/** The checkbox of a browser row (tag: the path): ticks or unticks the entry. */
class BrowseItemClickListener implements View.OnClickListener {

    private final ScanSelectFoldersActivity activity;

    BrowseItemClickListener(ScanSelectFoldersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof String) {
            activity.folderAdapter.togglePath((String) v.getTag());
        }
    }
}
