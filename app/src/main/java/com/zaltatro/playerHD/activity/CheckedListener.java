package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.CompoundButton;

/** The custom-minutes choice of the sleep timer: checked, the minutes field opens and the presets are unchecked. */
class CheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final TimerActivity activity;

    CheckedListener(TimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.selfModeActive = isChecked;
        activity.minutesInput.setEnabled(isChecked);
        activity.minutesInput.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (isChecked) {
            activity.minutesInput.requestFocus();
        }
        if (activity.timerAdapter != null) {
            activity.timerAdapter.notifyDataSetChanged();
        }
    }
}
