/*
 * Gives CloudLoginActivity's user name field the focus and asks for the soft keyboard when run
 * from a Timer.
 */
package com.zaltatro.playerHD.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/** CloudLoginActivity: shortly after the page opens, the user name field takes the focus and the keyboard shows. */
class FocusTimerTask extends TimerTask {

    private final CloudLoginActivity activity;

    FocusTimerTask(CloudLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the Timer's own thread, so the focus and keyboard calls are
        // posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // By the time the timer fires, the page may be closing or its field may not be set
                // yet; in either case nothing happens.
                if (activity.isFinishing() || activity.usernameEdit == null) {
                    return;
                }
                activity.usernameEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may
                // decline.
                imm.showSoftInput(activity.usernameEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
