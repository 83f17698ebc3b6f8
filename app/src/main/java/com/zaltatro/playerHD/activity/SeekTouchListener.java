package com.zaltatro.playerHD.activity;

import android.view.MotionEvent;
import android.view.View;

/** A seek bar touched: it becomes the seek source (its secondary progress limits the seek). */
class SeekTouchListener implements View.OnTouchListener {

    private final MediaActivity activity;

    SeekTouchListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.seekSource = v;
        }
        return false;
    }
}
