package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** Forced update dialog, later: this version may not be used on, so the app exits. */
class ForceUpdateLaterClick implements DialogInterface.OnClickListener {

    private final MediaActivity activity;

    ForceUpdateLaterClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.exitApp();
    }
}
