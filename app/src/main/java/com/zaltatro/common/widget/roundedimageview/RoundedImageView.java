/*
 * Draws the image clipped to a rounded rectangle or an oval inside the padding, and draws it
 * normally when neither is set. Each setter stores the shape and invalidates, so the next onDraw
 * rebuilds the clip from the current size and padding.
 */
package com.zaltatro.common.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view drawn inside a rounded rectangle, or an oval when set so. */
public class RoundedImageView extends AppCompatImageView {
    /**
     * Reused on every draw instead of allocating new objects each frame.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;
    private boolean oval;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Corner radius in px. */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public boolean isOval() {
        return oval;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative radius without oval means no clip at all.
        if (!oval && cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The bounds sit inside the padding, so the padding area is left outside the shape.
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        clipPath.reset();
        // Oval takes precedence over the corner radius when both are set.
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // The clip is undone after drawing, so it does not affect anything drawn on the canvas
        // afterwards.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
