package com.zaltatro.playerHD.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Swipes on the play page's title bar: a fling to the left plays the next song, to the right the previous. */
class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final int MIN_DISTANCE = 100;

    private final MediaActivity activity;

    GestureListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
            return false;
        }
        activity.flingStarted = true;
        if (dx < 0) {
            activity.playNextDelayed();
        } else {
            activity.playPreviousDelayed();
        }
        return true;
    }
}
