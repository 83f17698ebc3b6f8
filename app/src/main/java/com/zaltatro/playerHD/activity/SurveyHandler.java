/*
 * Message 1 reads the activity's selectedOption and calls run() on a BackgroundTask directly, on
 * this handler's looper thread. Any other message is ignored.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Message 1 sends the survey answer (1 better, 2 worse, 0 none) as a statistics record. */
class SurveyHandler extends Handler {

    private final DialogUserSurveyActivity activity;

    SurveyHandler(DialogUserSurveyActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        // The option is copied into a final local for the anonymous task, so the value sent is the
        // one read when the message is handled.
        final int option = activity.selectedOption;
        new BackgroundTask(activity) {
            @Override
            protected void assembleKeyValueList() {
                mKeyValueList.add("a", "user_survey");
                mKeyValueList.add("option", option);
            }
        }.run();
    }
}
