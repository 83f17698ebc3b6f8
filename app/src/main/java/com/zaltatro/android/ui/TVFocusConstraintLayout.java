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
    /** Key code that clicks this view while it holds focus (0: none). */
    private int forceKeyCode;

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

    /** Makes the given key (a KeyEvent key code, e.g. 22 = DPAD_RIGHT) click this view while it holds focus. */
    public void setForceType(int keyCode) {
        this.forceKeyCode = keyCode;
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (forceKeyCode != 0 && keyCode == forceKeyCode && isFocused()) {
            performClick();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
