/*
 * When the user name field loses focus, its current text and the view go to the activity's
 * validateUsername; gaining focus does nothing.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** CloudRegisterActivity: leaving the user name field checks it. */
class UsernameFocusListener implements View.OnFocusChangeListener {

    private final CloudRegisterActivity activity;

    UsernameFocusListener(CloudRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.validateUsername(activity.usernameEdit.getText().toString(), v);
        }
    }
}
