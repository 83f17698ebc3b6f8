/*
 * Compares each finished edit of the user name with the saved account. A differing name drops the
 * remembered password and blanks the password field.
 */
package com.zaltatro.playerHD.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** CloudLoginActivity: another user name than the saved account's clears the remembered password. */
class UsernameTextWatcher implements TextWatcher {

    private final CloudLoginActivity activity;

    UsernameTextWatcher(CloudLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With no remembered password there is nothing to clear; typing the saved name back does
        // not restore it.
        if (activity.password != null && !s.toString().equals(activity.account)) {
            activity.password = null;
            activity.passwordEdit.setText("");
        }
    }
}
