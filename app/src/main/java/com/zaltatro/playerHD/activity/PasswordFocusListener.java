/*
 * When the password field loses focus, the field's current text, true and the field's view are
 * passed to the activity's password check. Gaining focus does nothing.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** CloudRegisterActivity: leaving the password field checks it. */
class PasswordFocusListener implements View.OnFocusChangeListener {

    private final CloudRegisterActivity activity;

    PasswordFocusListener(CloudRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            CloudRegisterActivity.accessValidatePassword(activity, activity.passwordEdit.getText().toString(), true, v);
        }
    }
}
