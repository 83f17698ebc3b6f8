package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * A sliding drawer (handle + content) as the lock screen's bottom panel; its open/close
 * listeners (OnDrawerOpenListener, OnDrawerCloseListener) are the platform drawer's.
 */
@SuppressWarnings("deprecation")
public class GravitibleSlidingDrawer extends SlidingDrawer {

    public GravitibleSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GravitibleSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
