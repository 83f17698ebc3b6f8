package com.zaltatro.common.useraccount.base;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller an account pager is given to turn its pages at a set speed.
 */
public class ViewPagerScroller extends Scroller {
    private int scrollDuration = 250;

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /** Milliseconds of one page turn. */
    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
