package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.view.View;

import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.playerHD.utils.PreferenceStore;

/**
 * Save on the equalizer screen: the chosen preset (and, for the custom one, its curve) is stored
 * and applied; the preset list is told to reload.
 */
class SaveClickListener implements View.OnClickListener {

    private final EQActivity activity;

    SaveClickListener(EQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PreferenceStore.getInstance(activity).putInt("eq_select", EQActivity.selectedPreset);
        if (EQActivity.selectedPreset == EQActivity.presetNames.length - 1) {
            EQActivity.saveCustomValues(activity, EQActivity.customValues);
        }
        PlayerUtils.setEqualizer(EQActivity.getPresetValues(activity, EQActivity.selectedPreset));
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
