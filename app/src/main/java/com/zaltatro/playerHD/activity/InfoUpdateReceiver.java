/*
 * On a broadcast carrying a "detail" string, stores it as the intro page's introduction. It then
 * posts message 1 to the page's handler, so the redraw runs there and not inside the receiver.
 */
package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A newer singer intro was broadcast ("detail" extra): show it. */
class InfoUpdateReceiver extends BroadcastReceiver {

    private final SingerInfoDetailActivity activity;

    InfoUpdateReceiver(SingerInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String detail = intent.getStringExtra("detail");
        // Broadcasts without the extra are ignored and the current intro stays.
        if (detail != null) {
            activity.introduction = detail;
            activity.handler.sendEmptyMessage(1);
        }
    }
}
