package com.zaltatro.playerHD.activity;

import android.view.View;

/** Cancel in the survey dialog: closes it without an answer. */
class SurveyCancelListener implements View.OnClickListener {

    private final DialogUserSurveyActivity activity;

    SurveyCancelListener(DialogUserSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
