package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** Buttons of the folder name dialog: positive creates the folder, others close the dialog. */
class FolderDialogClickListener implements DialogInterface.OnClickListener {

    private final CustomDownloadedPathActivity activity;

    FolderDialogClickListener(CustomDownloadedPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && activity.folderNameEdit != null) {
            activity.pathChangeListener.onPathChanged(activity.folderNameEdit.getText().toString().trim());
        }
        dialog.dismiss();
    }
}
