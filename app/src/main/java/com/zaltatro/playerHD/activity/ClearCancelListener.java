package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** Cancel in "clear this list?": the dialog goes, the list stays. */
class ClearCancelListener implements DialogInterface.OnClickListener {

    ClearCancelListener(AudioListActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
