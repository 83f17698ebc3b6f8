/*
 * Writes the scan filter checkbox's state to AppSettings as soon as the box is tapped.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.CheckBox;

import com.zaltatro.playerHD.utils.AppSettings;

/** The scan filter checkbox: its new state becomes the setting. */
class FilterCheckClickListener implements View.OnClickListener {

    private final ScanSettingActivity activity;
    private final CheckBox checkBox;

    FilterCheckClickListener(ScanSettingActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // A CheckBox has already toggled when its click listener runs, so isChecked() gives the
        // new state; the stored checkBox is read, not the clicked view.
        AppSettings.setScanFilterEnabled(activity, checkBox.isChecked());
    }
}
