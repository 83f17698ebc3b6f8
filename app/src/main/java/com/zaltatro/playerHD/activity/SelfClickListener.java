package com.zaltatro.playerHD.activity;

import android.view.View;

/** A tap on the custom-minutes row of the sleep dialog turns the choice on or off. */
class SelfClickListener implements View.OnClickListener {

    private final DialogSleepActivity activity;

    SelfClickListener(DialogSleepActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selfRadio.setChecked(!activity.selfRadio.isChecked());
    }
}
