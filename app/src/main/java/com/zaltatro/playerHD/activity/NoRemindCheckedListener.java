package com.zaltatro.playerHD.activity;

import android.widget.CompoundButton;

/** The "don't remind me again" box of the phone app reminder. */
class NoRemindCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final DialogUpdateActivity activity;

    NoRemindCheckedListener(DialogUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.noRemindFlag = isChecked;
    }
}
