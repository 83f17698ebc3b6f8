package com.zaltatro.playerHD.activity;

import android.view.View;

/**
 * The menu button of a song row (its tag is the row's position): opens the row's menu.
 */
class SongListClickListener implements View.OnClickListener {

    private final BaseSongListActivity activity;

    SongListClickListener(BaseSongListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            activity.showMenuDialog(v, (Integer) tag);
        }
    }
}
