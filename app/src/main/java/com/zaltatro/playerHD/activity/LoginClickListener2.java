package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.view.View;

import com.zaltatro.playerHD.utils.AppSettings;

/**
 * Sign-in on the cloud tab: with a saved account it signs in with that, else the login dialog
 * opens.
 */
class LoginClickListener2 implements View.OnClickListener {

    private final MyPlayListActivity activity;

    LoginClickListener2(MyPlayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppSettings.getSavedAccount(activity).getUserName().length() == 0) {
            activity.startActivity(new Intent(activity, DialogLoginActivity.class));
        } else {
            activity.loginWithSavedAccount();
        }
    }
}
