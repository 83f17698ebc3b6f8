/*
 * Maps the checked survey radio button to the activity's selectedOption, where 0 means that no
 * answer has been chosen yet.
 */
package com.zaltatro.playerHD.activity;

import android.widget.RadioGroup;

import com.zaltatro.playerHD.R;

/** The survey answer: "better" is option 1, "worse" option 2. */
class SurveyCheckedListener implements RadioGroup.OnCheckedChangeListener {

    private final DialogUserSurveyActivity activity;

    SurveyCheckedListener(DialogUserSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.user_survey_radio_better) {
            activity.selectedOption = 1;
        } else if (checkedId == R.id.user_survey_radio_worse) {
            activity.selectedOption = 2;
        }
    }
}
