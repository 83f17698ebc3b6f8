package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.playerHD.widget.PageChangeListener;

/** The main screen's side bar: a page settled on or being left is handed to the screen. */
class SideBarPageListener implements PageChangeListener {

    private final MediaActivity activity;

    SideBarPageListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(View page, int index) {
        activity.onPageSelected(page, index);
    }

    @Override
    public void onPageUnselected(View page, int index) {
        activity.onPageChanging(page, index);
    }
}
