package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** Cancel in the clear-list confirmation: the dialog goes, the list stays. */
class DialogCancelListener implements DialogInterface.OnClickListener {

    DialogCancelListener(CloudMusicPlaylistListActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
