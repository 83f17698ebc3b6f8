package com.zaltatro.playerHD.activity;

import android.view.View;

/** A ring type row (tag: its position): the song becomes that system sound. */
class RingSettingClickListener implements View.OnClickListener {

    private final DialogRingSettingActivity activity;

    RingSettingClickListener(DialogRingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            activity.setRingType((Integer) v.getTag());
        }
    }
}
