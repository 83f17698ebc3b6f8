package com.zaltatro.playerHD.activity;

import android.view.View;

/** "New folder" on the download folder screen: asks for the folder name. */
class FolderAddClickListener implements View.OnClickListener {

    private final CustomDownloadedPathActivity activity;

    FolderAddClickListener(CustomDownloadedPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(1);
    }
}
