package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Downloads were added, removed or finished: the navigation is drawn again. */
class DownloadStatusReceiver extends BroadcastReceiver {

    private final NewNavigationActivity activity;

    DownloadStatusReceiver(NewNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshNavigation();
    }
}
