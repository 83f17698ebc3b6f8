/*
 * Main-thread end of the feedback send: FeedBackSendHandler posts one of the two codes below, and
 * this handler ends the wait.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.playerHD.R;

/** Answer of a feedback send on the main thread: 1 sent (the form closes), 2 failed. */
class FeedBackHandler extends Handler {

    static final int SEND_SUCCESS = 1;
    static final int SEND_FAILURE = 2;

    private final FeedBackActivity activity;

    FeedBackHandler(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The dialog is closed for any message, even a code other than 1 or 2; the checks make
        // this a no-op when no dialog is showing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // Only success finishes the form; on failure the typed text stays in place.
        if (msg.what == SEND_SUCCESS) {
            activity.showMessageRes(R.string.feedback_success);
            activity.finish();
        } else if (msg.what == SEND_FAILURE) {
            activity.showMessageRes(R.string.feedback_failure);
        }
    }
}
