/*
 * Keeps the last touch x between events and turns each move into a horizontal scroll of
 * activity.scrollView; other actions return false.
 */
package com.zaltatro.playerHD.activity;

import android.view.MotionEvent;
import android.view.View;

/** Dragging the curve strip sideways scrolls the band sliders with it. */
class CurveTouchListener implements View.OnTouchListener {

    private final EQActivity activity;
    private float lastX;

    CurveTouchListener(EQActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            return true;
        case MotionEvent.ACTION_MOVE:
            // A leftward drag gives a positive dx: with lastX 120 and a new x of 100, the view
            // scrolls right by 20 pixels.
            int dx = (int) (lastX - event.getX());
            lastX = event.getX();
            if (activity.scrollView != null) {
                activity.scrollView.scrollBy(dx, 0);
            }
            return true;
        default:
            return false;
        }
    }
}
