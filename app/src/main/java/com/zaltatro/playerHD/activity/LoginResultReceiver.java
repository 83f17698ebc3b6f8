package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** DialogLoginActivity: a sign-in done (here or on another page) closes the login dialog. */
class LoginResultReceiver extends BroadcastReceiver {

    private final DialogLoginActivity activity;

    LoginResultReceiver(DialogLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
