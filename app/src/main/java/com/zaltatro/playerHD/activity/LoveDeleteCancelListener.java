package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** Cancel in the cloud list's delete confirmation: the dialog goes. */
class LoveDeleteCancelListener implements DialogInterface.OnClickListener {

    LoveDeleteCancelListener(CloudMusicListActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
