package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.playerHD.utils.PlayerUtils;

/** Reset on the equalizer screen: back to the flat preset, on screen and in the player. */
class ResetClickListener implements View.OnClickListener {

    private final EQActivity activity;

    ResetClickListener(EQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EQActivity.selectedPreset = 0;
        activity.applyPreset(0);
        PlayerUtils.applyEqValues(new int[10]);
    }
}
