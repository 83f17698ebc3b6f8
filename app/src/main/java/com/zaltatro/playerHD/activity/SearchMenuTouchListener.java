package com.zaltatro.playerHD.activity;

import android.view.MotionEvent;
import android.view.View;

/** The menu button of a searchable list: a tap turns the search on or off. */
class SearchMenuTouchListener implements View.OnTouchListener {

    private final BaseListSearchActivity activity;

    SearchMenuTouchListener(BaseListSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.toggleSearching();
        }
        return true;
    }
}
