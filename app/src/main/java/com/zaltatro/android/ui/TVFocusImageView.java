package com.zaltatro.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView button that a car head unit's rotary/remote focus can reach. While focused or pressed
 * it dims to a part of its normal alpha; with "all layer" the whole view dims, else only the image.
 */
public class TVFocusImageView extends ImageView {
    private static final float ACTIVE_ALPHA = 0.6f;

    private float normalAlpha = 1f;
    private boolean allLayer = true;
    // false while the super constructor runs (it may report drawable state before the fields exist)
    private boolean ready;

    public TVFocusImageView(Context context) {
        this(context, null);
    }

    public TVFocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ready = true;
        normalAlpha = getAlpha();
        setFocusable(true);
    }

    /** Alpha shown when the view is neither focused nor pressed. */
    public void setNormalAlpha(float alpha) {
        normalAlpha = alpha;
        refreshAlpha();
    }

    /** true: focus/press dims the whole view (background too); false: only the image. */
    public void setAllLayer(boolean allLayer) {
        if (this.allLayer && !allLayer) {
            setAlpha(1f);
        } else if (!this.allLayer && allLayer) {
            setImageAlpha(255);
        }
        this.allLayer = allLayer;
        refreshAlpha();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        refreshAlpha();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        refreshAlpha();
    }

    private void refreshAlpha() {
        if (!ready) {
            return;
        }
        float alpha = (isPressed() || isFocused()) ? normalAlpha * ACTIVE_ALPHA : normalAlpha;
        if (allLayer) {
            setAlpha(alpha);
        } else {
            setImageAlpha(Math.round(alpha * 255));
        }
    }
}
