package com.zaltatro.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the car lists (favourites, recent, bought) whose pages can be kept from switching by
 * a swipe, so only the tabs change the page.
 */
public class AutoVerticalViewPager extends ViewPager {
    private boolean enableSwitchPageByMotion = true;

    public AutoVerticalViewPager(Context context) {
        super(context);
    }

    public AutoVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** false: swipes no longer change the page (setCurrentItem still does). */
    public void setEnableSwitchPageByMotion(boolean enable) {
        enableSwitchPageByMotion = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enableSwitchPageByMotion && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableSwitchPageByMotion && super.onTouchEvent(ev);
    }
}
