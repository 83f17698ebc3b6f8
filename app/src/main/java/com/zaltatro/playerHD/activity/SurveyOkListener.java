package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.playerHD.R;

/** Submit in the survey dialog: sends the chosen answer; without a choice it asks for one. */
class SurveyOkListener implements View.OnClickListener {

    private final DialogUserSurveyActivity activity;

    SurveyOkListener(DialogUserSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedOption == 0) {
            activity.showMessageRes(R.string.hdact_survey_choose);
            return;
        }
        activity.submitSurvey();
    }
}
