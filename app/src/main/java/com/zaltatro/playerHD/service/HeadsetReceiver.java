package com.zaltatro.playerHD.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Pauses playback when an alarm rings or the headset is pulled out. */
class HeadsetReceiver extends BroadcastReceiver {

    private final KugouPlaybackService service;

    HeadsetReceiver(KugouPlaybackService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.android.alarmclock.ALARM_ALERT".equals(action)) {
            service.pause();
        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // state 0: unplugged; the sticky broadcast at registration is not a change
            if (intent.getIntExtra("state", 1) == 0 && !isInitialStickyBroadcast()) {
                service.pause();
            }
        }
    }
}
