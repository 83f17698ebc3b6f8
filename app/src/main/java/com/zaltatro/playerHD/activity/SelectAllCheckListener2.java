/*
 * Forwards the scan folder screen's select-all box to its folder adapter: checked calls selectAll,
 * unchecked calls clearSelection.
 */
package com.zaltatro.playerHD.activity;

import android.widget.CompoundButton;

/** "Select all" on the scan folder screen. */
class SelectAllCheckListener2 implements CompoundButton.OnCheckedChangeListener {

    private final ScanFolderActivity activity;

    SelectAllCheckListener2(ScanFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Nothing happens until the folder adapter has been created.
        if (activity.folderAdapter == null) {
            return;
        }
        if (isChecked) {
            activity.folderAdapter.selectAll();
        } else {
            activity.folderAdapter.clearSelection();
        }
    }
}
