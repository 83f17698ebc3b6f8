/*
 * Compares each finished edit of the user name with pendingUsername. A differing name drops
 * pendingPassword and blanks the password input.
 */
package com.zaltatro.playerHD.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** DialogLoginActivity: another user name than the saved account's clears the remembered password. */
class UsernameWatcher implements TextWatcher {

    private final DialogLoginActivity activity;

    UsernameWatcher(DialogLoginActivity activity) {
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
        // The comparison is exact and case-sensitive, so one changed letter clears it. A null
        // pendingUsername never equals the text.
        if (activity.pendingPassword != null && !s.toString().equals(activity.pendingUsername)) {
            activity.pendingPassword = null;
            activity.panelPasswordInput.setText("");
        }
    }
}
