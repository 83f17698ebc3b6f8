package com.zaltatro.playerHD.activity;

import android.widget.RadioGroup;

/** The singer page's song/album tab buttons: the checked one picks that tab. */
class SubTabCheckedListener implements RadioGroup.OnCheckedChangeListener {

    private final SingerSingleAudioAndSpecialActivity activity;

    SubTabCheckedListener(SingerSingleAudioAndSpecialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId != -1) {
            activity.onSubTabChecked(checkedId);
        }
    }
}
