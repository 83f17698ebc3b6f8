/*
 * Closes the about screen's new-version dialog and starts nothing; the choice is not stored.
 */
package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** "Later" in the new-version dialog. */
class UpdateLaterListener implements DialogInterface.OnClickListener {

    private final AboutActivity activity;

    UpdateLaterListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
