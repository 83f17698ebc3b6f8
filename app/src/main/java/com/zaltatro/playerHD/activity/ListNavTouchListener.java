/*
 * Passes every touch on the navigation button to the activity's handleNavTouch and returns its
 * result, so the activity decides whether the touch is consumed.
 */
package com.zaltatro.playerHD.activity;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the list title bar's navigation button. */
class ListNavTouchListener implements View.OnTouchListener {

    private final BaseCommonTitleBarListActivity activity;

    ListNavTouchListener(BaseCommonTitleBarListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.handleNavTouch(v, event);
    }
}
