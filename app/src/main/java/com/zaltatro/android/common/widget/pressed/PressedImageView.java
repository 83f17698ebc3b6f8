package com.zaltatro.android.common.widget.pressed;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ImageView;

/** ImageView that dims while pressed, to show the touch. */
public class PressedImageView extends ImageView {
    private static final float PRESSED_ALPHA = 0.6f;

    private float normalAlpha;
    private boolean ready;

    public PressedImageView(Context context) {
        this(context, null);
    }

    public PressedImageView(Context context, AttributeSet attrs) {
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
