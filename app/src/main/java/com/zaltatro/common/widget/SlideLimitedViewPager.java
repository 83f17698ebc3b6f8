package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/** The home play bar's song pager, whose page-switch scroll takes a set time. */
public class SlideLimitedViewPager extends ViewPager {
    private final FixedDurationScroller scroller;

    public SlideLimitedViewPager(Context context) {
        this(context, null);
    }

    public SlideLimitedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new FixedDurationScroller(context);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            // The pager keeps its own scroller and timing.
        }
    }

    /** The time in ms that a page switch scrolls; 0 jumps at once. */
    public void setScrollDuration(int durationMs) {
        scroller.duration = durationMs;
    }

    private static class FixedDurationScroller extends Scroller {
        int duration = 250;

        FixedDurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
