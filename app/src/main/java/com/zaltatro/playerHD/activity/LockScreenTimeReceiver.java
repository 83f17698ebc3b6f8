/*
 * Routes each broadcast the lock screen registered to the matching activity updates; every branch
 * but the exit one also refreshes the play position, so the position text follows the clock tick
 * each minute.
 */
package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zaltatro.playerHD.KugouApplicationHD;

/**
 * The lock screen follows the clock (each minute) and the player: song, play state and picture;
 * the lock screen exit action closes it.
 */
class LockScreenTimeReceiver extends BroadcastReceiver {

    private final LockScreenActivity activity;

    LockScreenTimeReceiver(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_TIME_TICK.equals(action)) {
            activity.updateTime();
            activity.updateProgress();
        } else if ("com.kugouhd.android.lockscreen_exit".equals(action)) {
            activity.finish();
        } else if ("com.kugouhd.android.music.avatarfullscreenchanged".equals(action)
                || "com.kugouhd.android.music.metachanged".equals(action)) {
            activity.updateArtist();
            activity.updateProgress();
            // Unlike the first load in the activity, the picture is shown or hidden here without
            // the fade-in.
            activity.albumImage.setVisibility(KugouApplicationHD.loadAlbumImage(activity.albumImage)
                    ? View.VISIBLE : View.GONE);
        } else {
            // Any other action, such as a play state change, only refreshes the play button and
            // position.
            activity.updatePlayButton();
            activity.updateProgress();
        }
    }
}
