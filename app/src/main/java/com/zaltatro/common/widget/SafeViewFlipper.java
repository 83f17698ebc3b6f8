package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/** A view flipper that does not crash when detached while its flip receiver is already gone. */
public class SafeViewFlipper extends ViewFlipper {

    public SafeViewFlipper(Context context) {
        super(context);
    }

    public SafeViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the next child (the player's cover flips to the other image). */
    public void flip() {
        showNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            // The receiver was unregistered already; stop flipping anyway.
            stopFlipping();
        }
    }
}
