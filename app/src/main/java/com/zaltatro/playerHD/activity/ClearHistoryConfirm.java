/*
 * Closes the dialog, deletes the saved channel history through PlaylistDao, then broadcasts the
 * channel.history action so screens listening for it can reload.
 */
package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zaltatro.playerHD.db.PlaylistDao;

/** "Clear the radio history" confirmed: where each channel was left is forgotten. */
class ClearHistoryConfirm implements DialogInterface.OnClickListener {

    private final MediaActivity activity;

    ClearHistoryConfirm(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PlaylistDao.clearChannelHistory(activity);
        // The broadcast comes after the delete, so a receiver that rereads the history finds it
        // empty.
        activity.sendBroadcast(new Intent("com.zaltatro.android.channel.history"));
    }
}
