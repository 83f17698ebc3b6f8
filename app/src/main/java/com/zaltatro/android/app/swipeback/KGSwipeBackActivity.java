package com.zaltatro.android.app.swipeback;

import android.app.Activity;
import android.view.MotionEvent;

import com.zaltatro.android.common.delegate.DelegateActivity;

/**
 * Base of the phone's second-level pages: an activity with the title and list delegates that
 * closes when the user swipes from the left edge to the right. Pages written as fragments
 * reach it through the fragment-style names (mContext, getActivity, getContext).
 */
public abstract class KGSwipeBackActivity extends DelegateActivity {

    // A swipe starts within this distance of the left edge and must cover a third of the width
    private static final int EDGE_DP = 24;

    private float swipeStartX = -1;

    public Activity getActivity() {
        return this;
    }

    public Activity getContext() {
        return this;
    }

    /** Leaves the page the way a swipe from the left edge does. */
    public void scrollToFinishActivity() {
        finish();
    }

    /** Called when the user picks another skin colour; pages redraw their coloured views. */
    protected void onSkinColorChanged() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float edge = EDGE_DP * getResources().getDisplayMetrics().density;
                swipeStartX = ev.getX() <= edge ? ev.getX() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (swipeStartX >= 0) {
                    int width = getWindow().getDecorView().getWidth();
                    float distance = ev.getX() - swipeStartX;
                    swipeStartX = -1;
                    if (width > 0 && distance > width / 3f) {
                        finish();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                swipeStartX = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
