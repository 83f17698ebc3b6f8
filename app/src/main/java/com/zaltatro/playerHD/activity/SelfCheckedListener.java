/*
 * Copies the custom-minutes check state into the sleep dialog. The flag, the minutes field and its
 * background follow it, and the preset list is redrawn so the presets reflect the new choice.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.CompoundButton;

/** The custom-minutes choice of the sleep dialog: checked, the minutes field opens and the presets are unchecked. */
class SelfCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final DialogSleepActivity activity;

    SelfCheckedListener(DialogSleepActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.selfModeEnabled = isChecked;
        activity.customMinutesEdit.setEnabled(isChecked);
        // GONE, not INVISIBLE, so the field and its background give up their space when the choice
        // is off.
        activity.customMinutesEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        activity.customMinutesBg.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (isChecked) {
            // Focus moves only when the choice is turned on, so the minutes can be typed at once.
            activity.customMinutesEdit.requestFocus();
        }
        if (activity.sleepAdapter != null) {
            activity.sleepAdapter.notifyDataSetChanged();
        }
    }
}
