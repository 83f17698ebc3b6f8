package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A head above a list that scrolls away with the list. Once a limit height is set (how much of
 * it may leave the screen), its content moves up by at most that much and never below its
 * resting place; without one it scrolls freely.
 */
public class KGScrollRelateLayout extends LinearLayout {

    private int limitHeight = -1;

    public KGScrollRelateLayout(Context context) {
        this(context, null);
    }

    public KGScrollRelateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLimitHeight(int height) {
        limitHeight = Math.max(height, 0);
        if (getScrollY() > limitHeight) {
            scrollTo(getScrollX(), limitHeight);
        }
    }

    public int getLimmitHeight() {
        return Math.max(limitHeight, 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (limitHeight >= 0) {
            y = Math.max(0, Math.min(y, limitHeight));
        }
        super.scrollTo(x, y);
    }
}
