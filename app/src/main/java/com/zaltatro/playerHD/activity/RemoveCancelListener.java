package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** Cancel in a remove confirmation: the dialog goes, nothing is removed. */
class RemoveCancelListener implements DialogInterface.OnClickListener {

    RemoveCancelListener(EditModeListActivity activity) {
    }

    RemoveCancelListener(CloudMusicListActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
