/*
 * An image view sized so columnCount equal items with spacing before, between and after them fill
 * the screen width, its height following from the item aspect ratio. The parent's measure specs
 * are replaced, so layout_width and layout_height have no effect on the final size.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.zaltatro.common.base.KGImageView;
import com.zaltatro.playerHD.R;

/**
 * 根据屏幕宽度、间距、列数和宽高比计算尺寸的image view
 * */
public class KGFitImageView extends KGImageView{
    /**
     * With no attributes both stay 1, giving a ratio of 1 and a square view.
     */
    private float itemWidth = 1f;
    private float itemHeight = 1f;
    private final float aspectRatio;
    /**
     * Read once at construction, so the width used is the one at that time.
     */
    private int screenWidth;
    private int spacing;
    private int columnCount;

    public KGFitImageView(Context context) {
        super(context);
        readScreenWidth();
        aspectRatio = itemWidth / itemHeight;

        columnCount = 1;
        spacing = 0;
    }

    public KGFitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readScreenWidth();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KGFitImageView);

        itemWidth = array.getDimension(0, 1f);
        itemHeight = array.getDimension(1, 1f);
        spacing = array.getDimensionPixelSize(2, 0);
        columnCount = array.getInt(3, 1);

        aspectRatio = itemWidth / itemHeight;

        array.recycle();
    }

    public KGFitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readScreenWidth();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KGFitImageView);

        itemWidth = array.getDimension(0, 1f);
        itemHeight = array.getDimension(1, 1f);
        spacing = array.getDimensionPixelSize(2, 0);
        columnCount = array.getInt(3, 1);
        aspectRatio = itemWidth / itemHeight;

        array.recycle();
    }

    private void readScreenWidth() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Columns plus one gaps are taken off: screen 1080, spacing 20, 3 columns gives (1080 -
        // 80) / 3 = 333.3, cut to 333.
        int width = (int) (((float) (screenWidth - spacing*(columnCount + 1))) /columnCount);
        int height = (int) (width / aspectRatio);
        // Both sizes are EXACTLY, so the result is the same whatever the parent allows.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
