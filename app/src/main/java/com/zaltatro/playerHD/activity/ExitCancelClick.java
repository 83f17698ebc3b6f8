/*
 * Only dismisses the exit dialog, so the activity keeps running as it was.
 */
package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** Exit dialog, cancel: the app stays. */
class ExitCancelClick implements DialogInterface.OnClickListener {

    private final MediaActivity activity;

    ExitCancelClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
