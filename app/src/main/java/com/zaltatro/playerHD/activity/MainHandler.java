/*
 * Bound to the main looper, so it can touch views whichever thread sends the message; it reports
 * the outcome of a share post.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.R;

/** DialogShareActivity's UI handler: the post's outcome (what 1 posted: toast, dialog closes; else failed). */
class MainHandler extends Handler {

    static final int POSTED = 1;
    static final int FAILED = 0;

    private final DialogShareActivity activity;

    MainHandler(DialogShareActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the activity is finishing, the message is dropped and no dialog or toast is shown.
        if (activity.isFinishing()) {
            return;
        }
        // Dialog 1 is removed before either outcome is shown. Only POSTED also closes the
        // activity; any other what, FAILED included, shows the failure text.
        activity.removeDialog(1);
        if (msg.what == POSTED) {
            activity.showMessageRes(R.string.share_success);
            activity.finishActivity();
        } else {
            activity.showMessageRes(R.string.share_failure);
        }
    }
}
