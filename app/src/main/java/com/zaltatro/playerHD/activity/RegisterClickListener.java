/*
 * Two constructors accept either login page and keep it as a plain Activity, so one click handler
 * serves both.
 */
package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** The login pages' register link: opens the registration page. */
class RegisterClickListener implements View.OnClickListener {

    private final Activity activity;

    RegisterClickListener(CloudLoginActivity activity) {
        this.activity = activity;
    }

    RegisterClickListener(DialogLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The stored activity serves both as the Intent's context and as the one starting the
        // registration page.
        activity.startActivity(new Intent(activity, CloudRegisterActivity.class));
    }
}
