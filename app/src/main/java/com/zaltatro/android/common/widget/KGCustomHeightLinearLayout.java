/*
 * A LinearLayout whose height follows its measured width times heightRatio, read from the layout
 * attributes; a ratio of 0 leaves measuring to LinearLayout.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.playerHD.R;

/**
 * 根据比例设置高度的类
 * 比如heightRatio=1.0，表示高宽一样，并且根据宽度计算高度
 * */
public class KGCustomHeightLinearLayout extends LinearLayout {
	
    /**
     * Height divided by width; 0 means no ratio is applied.
     */
    private float heightRatio;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(heightRatio == 0) {
            // set height as default
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if(Math.abs(heightRatio - 1.0f) < 1E-9) {
            // For a ratio of 1 the width spec is reused as the height spec, so height gets the
            // same mode and size as width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            float width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // The test |h/w - r| > 1/w is |h - w*r| > 1, so it remeasures only when the height is
            // off by more than a pixel: width 400, ratio 0.5, height 120 gives 0.2 > 0.0025 and an
            // exact 200. With width 0 the test is false and no remeasure happens.
            if(Math.abs(height / width - heightRatio) > 1 / width) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(width * heightRatio), MeasureSpec.EXACTLY));
            }
        }
    }

    protected KGCustomHeightLinearLayout() {
        super(null);
    }

    public KGCustomHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's kgch_heightRatio, 0 when it gives none.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KGCustomHeightLayout);
        heightRatio = array.getFloat(0, 0f);
        array.recycle();
    }
}
