/*
 * A NetworkImageView whose measured height is replaced by its measured width divided by the
 * width-to-height ratio from the first two KGFitImageView attributes, so it scales with the width
 * the parent grants.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.playerHD.R;

public class KGHeightAdaptiveNetworkImageView extends NetworkImageView{
    /**
     * Defaults of 1 give a ratio of 1 and a square view when no attributes are set.
     */
    private float ratioWidth = 1f;
    private float ratioHeight = 1f;
    private final float aspectRatio;

    public KGHeightAdaptiveNetworkImageView(Context context) {
        super(context);
        aspectRatio = ratioWidth / ratioHeight;
    }

    public KGHeightAdaptiveNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KGFitImageView);

        ratioWidth = array.getDimension(0, 1f);
        ratioHeight = array.getDimension(1, 1f);

        aspectRatio = ratioWidth / ratioHeight;

        array.recycle();
    }

    public KGHeightAdaptiveNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KGFitImageView);

        ratioWidth = array.getDimension(0, 1f);
        ratioHeight = array.getDimension(1, 1f);
        aspectRatio = ratioWidth / ratioHeight;

        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width 720 with ratio 4:3 gives 720 / 1.333 = 540; the parent's height spec plays no part
        // in the final height.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / aspectRatio));
    }
}
