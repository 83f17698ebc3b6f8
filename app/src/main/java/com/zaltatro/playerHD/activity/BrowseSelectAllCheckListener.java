/*
 * Ticking the box marks each path the browser's adapter now lists, one at a time through
 * selectPath; unticking drops the selection with one clearSelection call.
 */
package com.zaltatro.playerHD.activity;

import android.widget.CompoundButton;

/** "Select all" on the folder browser ticks every listed entry, or unticks all. */
class BrowseSelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final ScanSelectFoldersActivity activity;

    BrowseSelectAllCheckListener(ScanSelectFoldersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener acts on the new state alone, so setting the box from code also selects or
        // clears.
        if (isChecked) {
            for (String path : activity.folderAdapter.getItems()) {
                activity.folderAdapter.selectPath(path);
            }
        } else {
            activity.folderAdapter.clearSelection();
        }
    }
}
