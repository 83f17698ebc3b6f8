package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

import com.zaltatro.playerHD.utils.AppSettings;

/** Exit dialog, "run in background": playback goes on, the screen goes away. */
class RunInBackgroundClick implements DialogInterface.OnClickListener {

    private final MediaActivity activity;

    RunInBackgroundClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppSettings.setRunInBackground(activity, true);
        activity.moveTaskToBack(true);
    }
}
