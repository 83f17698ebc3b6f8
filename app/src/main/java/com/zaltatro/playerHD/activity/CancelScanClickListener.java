package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** Cancel in the scan progress dialog: the scan stops after the file in hand. */
class CancelScanClickListener implements DialogInterface.OnClickListener {

    private final ScanFolderActivity activity;

    CancelScanClickListener(ScanFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finished = true;
        dialog.dismiss();
    }
}
