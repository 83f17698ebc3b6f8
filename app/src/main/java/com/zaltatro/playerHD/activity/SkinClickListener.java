package com.zaltatro.playerHD.activity;

import android.view.View;

/** A skin row's button (its tag is the row): picks that skin as a row tap does. */
class SkinClickListener implements View.OnClickListener {

    private final DialogSkinSettingActivity activity;

    SkinClickListener(DialogSkinSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            int position = (Integer) tag;
            activity.onItemClick(null, v, position, position);
        }
    }
}
