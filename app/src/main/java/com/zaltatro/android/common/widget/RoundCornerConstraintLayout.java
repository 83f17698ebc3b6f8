package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout whose content is clipped to rounded corners: one radius for all (px, setCorner)
 * or one per corner (setCornerRadius; 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left).
 */
public class RoundCornerConstraintLayout extends ConstraintLayout {
    private float corner;
    // per-corner radii, used once setCornerRadius was called
    private float[] radii;
    private final Path clipPath = new Path();

    public RoundCornerConstraintLayout(Context context) {
        this(context, null);
    }

    /** Layouts and Kotlin subclasses use this form; the default style attribute is the only one used. */
    public RoundCornerConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public RoundCornerConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        corner = 12 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner);
            }
        });
        setClipToOutline(true);
    }

    public void setCorner(float corner) {
        this.corner = corner;
        radii = null;
        setClipToOutline(true);
        invalidateOutline();
        invalidate();
    }

    public void setCornerRadius(float radius, int cornerIndex) {
        if (radii == null) {
            radii = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};
        }
        radii[cornerIndex * 2] = radius;
        radii[cornerIndex * 2 + 1] = radius;
        // an outline can only be one rounded rect, so the path clips instead
        setClipToOutline(false);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (radii == null) {
            super.dispatchDraw(canvas);
            return;
        }
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
