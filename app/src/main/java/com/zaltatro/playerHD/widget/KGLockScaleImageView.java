package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose height follows its width by a fixed scale (height = width * scale), so banner
 * images keep their shape at any width. A scale of 0 or less leaves the normal measuring.
 */
public class KGLockScaleImageView extends ImageView {

    private double scale;

    public KGLockScaleImageView(Context context) {
        super(context);
    }

    public KGLockScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(double scale) {
        this.scale = scale;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scale > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) Math.round(width * scale));
        }
    }
}
