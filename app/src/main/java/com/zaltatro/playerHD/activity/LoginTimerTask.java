/*
 * Runs on a java.util.Timer thread and hops to the UI thread, where it gives the login dialog's
 * email field focus and asks the input method to show the soft keyboard.
 */
package com.zaltatro.playerHD.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/** DialogLoginActivity: the user name field takes the focus and the keyboard shows. */
class LoginTimerTask extends TimerTask {

    private final DialogLoginActivity activity;

    LoginTimerTask(DialogLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog may be closing, or may not have its field yet, when the timer fires;
                // either case skips the focus and keyboard request.
                if (activity.isFinishing() || activity.panelEmailInput == null) {
                    return;
                }
                activity.panelEmailInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(activity.panelEmailInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
