package com.zaltatro.playerHD.activity;

import android.view.View;

/** An album cell of the singer page (its tag is its position): opens that album. */
class TagClickListener implements View.OnClickListener {

    private final SingerSingleAudioAndSpecialActivity activity;

    TagClickListener(SingerSingleAudioAndSpecialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        activity.onTagItemClick(tag instanceof Integer ? (Integer) tag : -1);
    }
}
