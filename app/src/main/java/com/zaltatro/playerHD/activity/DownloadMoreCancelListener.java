package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** Cancel in the cloud list's "download all on mobile data?": nothing is downloaded. */
class DownloadMoreCancelListener implements DialogInterface.OnClickListener {

    DownloadMoreCancelListener(CloudMusicListActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
