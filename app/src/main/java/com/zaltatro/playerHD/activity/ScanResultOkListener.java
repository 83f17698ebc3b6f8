package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** OK in the scan result dialog: the scan screen closes. */
class ScanResultOkListener implements DialogInterface.OnClickListener {

    private final ScanFolderActivity activity;

    ScanResultOkListener(ScanFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
