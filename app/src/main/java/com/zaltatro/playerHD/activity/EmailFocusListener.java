/*
 * Validates the typed address only when focus leaves the field, and passes the field itself as the
 * view to the activity's check.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** CloudRegisterActivity: leaving the e-mail field checks it. */
class EmailFocusListener implements View.OnFocusChangeListener {

    private final CloudRegisterActivity activity;

    EmailFocusListener(CloudRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus does nothing.
        if (!hasFocus) {
            CloudRegisterActivity.accessValidateEmail(activity, activity.emailEdit.getText().toString(), v);
        }
    }
}
