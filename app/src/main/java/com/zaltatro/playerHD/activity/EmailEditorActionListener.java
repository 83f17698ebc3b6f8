/*
 * Submits the registration form from the keyboard by calling the activity's click handler with the
 * e-mail field.
 */
package com.zaltatro.playerHD.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** CloudRegisterActivity: the keyboard's done/go key on the e-mail field (the last one) submits the form. */
class EmailEditorActionListener implements TextView.OnEditorActionListener {

    private final CloudRegisterActivity activity;

    EmailEditorActionListener(CloudRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the ACTION_DOWN of Enter counts, so one press does not submit twice. The null check
        // covers IME actions that arrive without a key event.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.onClick(v);
            return true;
        }
        return false;
    }
}
