package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Other screens ask the main screen to show its side page, its content page, or to switch. */
class ScrollReceiver extends BroadcastReceiver {

    private final MediaActivity activity;

    ScrollReceiver(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.kugouhd.android.scroll_to_left_side".equals(action)) {
            activity.showSidePage();
        } else if ("com.kugouhd.android.scroll_to_right_side".equals(action)) {
            activity.showContentPage();
        } else if ("com.kugouhd.android.scroll_toggle".equals(action)) {
            activity.toggleSidePage();
        }
    }
}
