package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The phone edition's pager; the AndroidX pager does its work. */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
