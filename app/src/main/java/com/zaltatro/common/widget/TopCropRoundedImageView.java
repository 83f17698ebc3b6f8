/*
 * Rounded image view that scales its drawable evenly to fill the view's width, anchored at the
 * top-left, so any extra height is cut off at the bottom. Every constructor switches to matrix
 * scaling. The scale is recomputed when the frame is set, when the layout changes, and when a
 * different drawable is assigned.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zaltatro.common.widget.roundedimageview.RoundedImageView;

public class TopCropRoundedImageView extends RoundedImageView {


    public TopCropRoundedImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }


    public TopCropRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }


    public TopCropRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }


    private void scaleToWidth() {
        if (getDrawable() != null) {
            Matrix m = getImageMatrix();
            // The scale is view width over drawable width, for example 300/150=2. With the pivot
            // at 0,0 the image's top-left corner stays in place.
            final float s = (float) getWidth() / (float) getDrawable().getIntrinsicWidth();
            m.setScale(s, s, 0, 0);
            setImageMatrix(m);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            scaleToWidth();

        }
    }


    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Runs before the superclass applies the new frame, so getWidth still returns the old
        // width here. onLayout recomputes the scale when the layout has changed.
        scaleToWidth();
        return super.setFrame(l, t, r, b);
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        // True when the new drawable differs from the current one, so the view is rescaled only
        // for a different drawable.
        boolean isSame = getDrawable() != drawable;
        super.setImageDrawable(drawable);
        if (isSame) {
            scaleToWidth();
        }
    }
}
