package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** CloudLoginActivity: a sign-in done (here or on another page) closes the login page. */
class LoginSuccessReceiver extends BroadcastReceiver {

    private final CloudLoginActivity activity;

    LoginSuccessReceiver(CloudLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
