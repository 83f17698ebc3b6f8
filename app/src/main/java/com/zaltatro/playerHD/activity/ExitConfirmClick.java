/*
 * Dismisses the exit dialog, then asks the activity to exit the app.
 */
package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** Exit dialog, confirm: the app exits. */
class ExitConfirmClick implements DialogInterface.OnClickListener {

    private final MediaActivity activity;

    ExitConfirmClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first so it is not left attached to a closing activity.
        dialog.dismiss();
        activity.exitApp();
    }
}
