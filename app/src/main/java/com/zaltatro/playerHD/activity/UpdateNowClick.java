package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;
import android.content.Intent;

/** New version dialog, update now: the update screen opens with the update text (type 2). */
class UpdateNowClick implements DialogInterface.OnClickListener {

    private final MediaActivity activity;

    UpdateNowClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivity(new Intent(activity, DialogUpdateActivity.class)
                .putExtra("updatemessage", activity.updateMessage == null ? null : activity.updateMessage.toString())
                .putExtra("updatetype", 2));
    }
}
