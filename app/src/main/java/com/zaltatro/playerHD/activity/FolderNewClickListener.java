package com.zaltatro.playerHD.activity;

import android.view.View;

/** OK in the folder name dialog: the typed name goes to the screen's folder listener. */
class FolderNewClickListener implements View.OnClickListener {

    private final CustomDownloadedPathActivity activity;

    FolderNewClickListener(CustomDownloadedPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.folderNameEdit != null) {
            activity.pathChangeListener.onPathChanged(activity.folderNameEdit.getText().toString().trim());
        }
        activity.dismissDialog(1);
    }
}
