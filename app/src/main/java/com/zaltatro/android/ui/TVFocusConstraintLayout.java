package com.zaltatro.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout that a car head unit's rotary/remote focus can reach: it is focusable and shows the focus by
 * lightening itself while focused.
 */
public class TVFocusConstraintLayout extends ConstraintLayout {
    private static final float FOCUSED_ALPHA = 0.7f;

    private float normalAlpha = 1f;

    public TVFocusConstraintLayout(Context context) {
        this(context, null);
    }

    /** Layouts and Kotlin subclasses use this form; the default style attribute is the only one used. */
    public TVFocusConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public TVFocusConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setAlpha(gainFocus ? normalAlpha * FOCUSED_ALPHA : normalAlpha);
    }
}
