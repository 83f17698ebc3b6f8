package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** CloudRegisterActivity's success dialog: confirming closes the register page (back to the login page). */
class SuccessDialogListener implements DialogInterface.OnClickListener {

    private final CloudRegisterActivity activity;

    SuccessDialogListener(CloudRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
