/*
 * Forwards every touch on the title bar's navigation button to the activity's handleNavTouch. Its
 * return value decides whether the event is consumed.
 */
package com.zaltatro.playerHD.activity;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the title bar's navigation button. */
class NavTouchListener implements View.OnTouchListener {

    private final BaseCommonTitleBarActivity activity;

    NavTouchListener(BaseCommonTitleBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.handleNavTouch(v, event);
    }
}
