/*
 * A RelativeLayout that caps its height at the height of one grid cell: the screen's shorter side
 * split into columnCount columns, then divided by the item aspect ratio. Item width, item height
 * and column count come from attributes, defaulting to 239, 196 and 2.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.zaltatro.playerHD.R;

/**
 * 根据屏幕自动调节高度的网格布局
 * */
public class KGFitGridRelativeLayout extends RelativeLayout {
    /**
     * Only the ratio of itemWidth to itemHeight is used, so their units cancel out.
     */
    private float itemWidth = 239f;
    private float itemHeight = 196f;
    private final float aspectRatio;
    /**
     * Shorter screen side in pixels, read once at construction.
     */
    private int screenSize;
    private int columnCount;

    public KGFitGridRelativeLayout(Context context) {
        super(context);
        computeScreenSize();
        aspectRatio = itemWidth / itemHeight;

        columnCount = 2;
    }

    public KGFitGridRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        computeScreenSize();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KGFitGridRelativeLayout);

        itemWidth = array.getDimension(0, 239f);
        itemHeight = array.getDimension(1, 196f);
        columnCount = array.getInt(2, 2);
        aspectRatio = itemWidth / itemHeight;

        array.recycle();
    }

    public KGFitGridRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        computeScreenSize();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KGFitGridRelativeLayout);

        itemWidth = array.getDimension(0, 239f);
        itemHeight = array.getDimension(1, 196f);
        columnCount = array.getInt(2, 2);
        aspectRatio = itemWidth / itemHeight;

        array.recycle();
    }

    private void computeScreenSize() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // A square screen takes the else branch, which gives the same value.
        boolean isPortrait = width < height;
        if(isPortrait) {
            screenSize = width;
        } else {
            screenSize = height;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shorter side 1080, 2 columns, ratio 239/196 ≈ 1.219 gives 540 / 1.219 ≈ 442; AT_MOST
        // lets the layout be shorter than that but never taller.
        int height = (int) (((float) screenSize) / columnCount / aspectRatio);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

}
