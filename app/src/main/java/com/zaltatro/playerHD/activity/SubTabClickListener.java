package com.zaltatro.playerHD.activity;

import android.view.View;

/** The singer page's song/album tab areas: a tap picks that tab. */
class SubTabClickListener implements View.OnClickListener {

    private final SingerSingleAudioAndSpecialActivity activity;

    SubTabClickListener(SingerSingleAudioAndSpecialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSubTabChecked(v.getId());
    }
}
