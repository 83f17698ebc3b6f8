package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A finished scan, or a request to close the scan screens, closes the scan type screen. */
class ScanOverReceiver extends BroadcastReceiver {

    private final ScanTypeActivity activity;

    ScanOverReceiver(ScanTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
