package com.zaltatro.android.common.widget.infiniteloopvp;

import android.content.Context;
import android.util.AttributeSet;

/** The pager the looping banner pager builds on (the support pager; its listener types come with it). */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
