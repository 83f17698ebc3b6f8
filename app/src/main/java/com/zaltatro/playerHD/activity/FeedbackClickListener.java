package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** The feedback line of a dialog: opens the feedback form. */
class FeedbackClickListener implements View.OnClickListener {

    private final Activity activity;

    FeedbackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, FeedBackActivity.class));
    }
}
