/*
 * Handles the update button: the dialog closes first, then the stored update message goes to
 * DialogUpdateActivity.
 */
package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;
import android.content.Intent;

/** Forced update dialog, update: the update screen opens in its forced form (type 19). */
class ForceUpdateClick implements DialogInterface.OnClickListener {

    private final MediaActivity activity;

    ForceUpdateClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // updateMessage is converted with toString only when present; a null message travels as a
        // null extra.
        activity.startActivity(new Intent(activity, DialogUpdateActivity.class)
                .putExtra("updatemessage", activity.updateMessage == null ? null : activity.updateMessage.toString())
                .putExtra("updatetype", 19));
    }
}
