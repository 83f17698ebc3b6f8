package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;
import android.content.Intent;

/** "Update now" in the new-version dialog: the update screen opens with the version text. */
class UpdateNowListener implements DialogInterface.OnClickListener {

    private final AboutActivity activity;

    UpdateNowListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivity(new Intent(activity, DialogUpdateActivity.class)
                .putExtra("updatemessage", activity.updateInfo)
                .putExtra("updatetype", 2));
    }
}
