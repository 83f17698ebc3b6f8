package com.zaltatro.playerHD.activity;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the play page's title bar go to the screen's gesture detector (swipe = next / previous). */
class TitleBarTouch implements View.OnTouchListener {

    private final MediaActivity activity;

    TitleBarTouch(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.flingStarted = false;
        }
        return activity.gestureDetector != null && activity.gestureDetector.onTouchEvent(event);
    }
}
