package com.zaltatro.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * LinearLayout that a car head unit's rotary/remote focus can reach: it is focusable and shows the focus by
 * lightening itself while focused.
 */
public class TVFocusLinearLayout extends LinearLayout {
    private static final float FOCUSED_ALPHA = 0.7f;

    private float normalAlpha = 1f;
    private boolean allLayer = true;

    public TVFocusLinearLayout(Context context) {
        this(context, null);
    }

    public TVFocusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (allLayer) {
            setAlpha(gainFocus ? normalAlpha * FOCUSED_ALPHA : normalAlpha);
        }
    }

    /** true: focus lightens the whole layout; false: the layout keeps its alpha (its drawables show the focus). */
    public void setAllLayer(boolean allLayer) {
        this.allLayer = allLayer;
        if (!allLayer) {
            setAlpha(normalAlpha);
        }
    }
}
