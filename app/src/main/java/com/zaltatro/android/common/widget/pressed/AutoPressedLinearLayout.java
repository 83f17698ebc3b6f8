package com.zaltatro.android.common.widget.pressed;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/** LinearLayout that dims while pressed, to show the touch. */
public class AutoPressedLinearLayout extends LinearLayout {
    private static final float PRESSED_ALPHA = 0.6f;

    private float normalAlpha;
    private boolean ready;

    public AutoPressedLinearLayout(Context context) {
        this(context, null);
    }

    public AutoPressedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalAlpha = getAlpha();
        ready = true;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // the super constructor reports the state before the fields are set
        if (ready) {
            setAlpha(isPressed() ? normalAlpha * PRESSED_ALPHA : normalAlpha);
        }
    }
}
