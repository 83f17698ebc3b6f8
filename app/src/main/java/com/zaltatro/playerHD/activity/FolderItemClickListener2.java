package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.CheckBox;

/** The checkbox of a folder row (tag: the path): the folder is picked for the scan or dropped. */
class FolderItemClickListener2 implements View.OnClickListener {

    private final ScanFolderActivity activity;

    FolderItemClickListener2(ScanFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String path = (String) v.getTag();
        if (((CheckBox) v).isChecked()) {
            activity.folderAdapter.select(path);
        } else {
            activity.folderAdapter.unselect(path);
        }
    }
}
