/*
 * Dismisses the new-version dialog; no update starts and nothing is stored.
 */
package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** New version dialog, later: nothing is updated now. */
class UpdateLaterClick implements DialogInterface.OnClickListener {

    private final MediaActivity activity;

    UpdateLaterClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
