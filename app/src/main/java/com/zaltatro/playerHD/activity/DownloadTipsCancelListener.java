package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** Cancel in the cloud list's "download on mobile data?": nothing is downloaded. */
class DownloadTipsCancelListener implements DialogInterface.OnClickListener {

    private final CloudMusicListActivity activity;

    DownloadTipsCancelListener(CloudMusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
