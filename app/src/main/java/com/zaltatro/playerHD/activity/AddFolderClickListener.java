package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.view.View;

/** "Add folder": the folder browser opens to pick more folders (request 1). */
class AddFolderClickListener implements View.OnClickListener {

    private final ScanFolderActivity activity;

    AddFolderClickListener(ScanFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, ScanSelectFoldersActivity.class), 1);
    }
}
