package com.zaltatro.playerHD.activity;

import android.view.View;

/** Clicks on the sleep timer's views go to the timer screen. */
class ClickHandler implements View.OnClickListener {

    private final TimerActivity activity;

    ClickHandler(TimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClick(v);
    }
}
