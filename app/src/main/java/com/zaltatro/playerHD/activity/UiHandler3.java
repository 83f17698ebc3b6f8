/*
 * Runs on the looper of the thread that constructs it and drops every message once the activity is
 * finishing.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.playerHD.R;

/** The navigation screen's main thread: 5 redraws the grid, MSG_COUNT shows the local song count. */
class UiHandler3 extends Handler {

    static final int MSG_REFRESH = 5;
    static final int MSG_COUNT = 6;

    private final NewNavigationActivity activity;

    UiHandler3(NewNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == MSG_REFRESH) {
            activity.navigationAdapter.notifyDataSetChanged();
        } else if (msg.what == MSG_COUNT && activity.firstTextView != null) {
            // arg1 carries the count, which is formatted into the song count string; the message
            // is skipped while firstTextView is null.
            activity.firstTextView.setText(activity.getString(R.string.hdact_song_count, msg.arg1));
        }
    }
}
