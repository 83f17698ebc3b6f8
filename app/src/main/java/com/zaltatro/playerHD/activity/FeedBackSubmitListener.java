/*
 * Routes a tap on the submit button to FeedBackActivity.submitFeedback, which checks the fields
 * and starts the send.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** The submit button of the feedback form. */
class FeedBackSubmitListener implements View.OnClickListener {

    private final FeedBackActivity activity;

    FeedBackSubmitListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitFeedback();
    }
}
