package com.zaltatro.playerHD.activity;

import com.zaltatro.playerHD.widget.FractionListener;

/** DialogSettingActivity's sleep time bar: the chosen segment's minutes become the sleep timer. */
class SleepSeekBarListener implements FractionListener {

    private final DialogSettingActivity activity;

    SleepSeekBarListener(DialogSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFractionSelected(int index) {
        int[] minutes = activity.sleepSeekBar.getTimeValues();
        // Segments count from 1.
        if (index >= 1 && index <= minutes.length) {
            activity.scheduleSleepExit(minutes[index - 1]);
        }
    }
}
