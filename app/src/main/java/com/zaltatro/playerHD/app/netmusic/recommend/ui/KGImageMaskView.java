/*
 * Network image view that can draw a dark gradient over the lower 40% of its image, going from
 * transparent at the top of that band to half-transparent black at the bottom. The mask flag comes
 * from the first attribute of the KGFitImageView styleable and defaults to on. The gradient is
 * built after inflation or on the first draw.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.zaltatro.android.common.widget.KGHeightAdaptiveNetworkImageView;
import com.zaltatro.common.ResourceIds;

public class KGImageMaskView extends KGHeightAdaptiveNetworkImageView {

    private boolean showMask = true;
    /**
     * Gradient end colors: fully transparent, then black at alpha 0x7f, about half opacity.
     */
    private static final int[] MASK_COLORS = new int[2];
    static {
        MASK_COLORS[0] = 0;
        MASK_COLORS[1] = 0x7f000000;
    }

    private Drawable maskDrawable;

    public KGImageMaskView(Context context) {
        super(context);
    }

    public KGImageMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.KGFitImageView);
        // Index 0 is the first entry of the styleable array; when the attribute is absent the mask
        // stays on.
        showMask = ta.getBoolean(0, true);
        ta.recycle();
    }

    public KGImageMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.KGFitImageView);
        showMask = ta.getBoolean(0, true);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (showMask) {
            maskDrawable = getGradientDrawable();
        }

    }

    private Drawable getGradientDrawable() {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                MASK_COLORS);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gd;
    }

    /**
     * Does not invalidate, so the change shows on the next draw; turning it on creates the
     * gradient in onDraw if needed.
     */
    public void setIsShowMask(boolean showMask) {
        this.showMask = showMask;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showMask) {
            if (maskDrawable == null) {
                maskDrawable = getGradientDrawable();
            }
            // Despite its name, top is the band's height. Example: a measured height of 200 gives
            // 80, so the mask covers y from 120 to 200 across the full width.
            int top = (int) (0.4F * getMeasuredHeight());
            maskDrawable.setBounds(0, getMeasuredHeight() - top,
                    getMeasuredWidth(), getMeasuredHeight());
            maskDrawable.draw(canvas);
        }
    }

}
