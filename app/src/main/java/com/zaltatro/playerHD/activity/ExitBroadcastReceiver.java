/*
 * Finishes the activity it was built with on any broadcast it receives. The action is not checked,
 * so registration decides which intents close it.
 */
package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The app exits: the screen closes. */
class ExitBroadcastReceiver extends BroadcastReceiver {

    private final Activity activity;

    ExitBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
