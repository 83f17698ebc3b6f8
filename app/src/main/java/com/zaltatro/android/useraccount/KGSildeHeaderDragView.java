package com.zaltatro.android.useraccount;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The picture header above a page's content that the user can pull taller. Its height is what
 * the drag sets; the default height is where it rests.
 */
public class KGSildeHeaderDragView extends FrameLayout {

    private final ImageView background;
    private int defaultHeight;

    public KGSildeHeaderDragView(Context context) {
        this(context, null);
    }

    public KGSildeHeaderDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getSlideHeaderViewHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp != null && lp.height >= 0 ? lp.height : getHeight();
    }

    /** Sets the header's height; the content below is laid out again under it. */
    public void setSlideHeaderViewHeight(int height, View contentView) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.height = height;
        setLayoutParams(lp);
        if (contentView != null) {
            contentView.requestLayout();
        }
    }

    public int getDefaultSlideHeaderViewHeight() {
        return defaultHeight;
    }

    /** Sets the resting height and brings the header to it. */
    public void setDefaultSlideHeaderViewHeight(int height, View contentView) {
        defaultHeight = height;
        setSlideHeaderViewHeight(height, contentView);
    }

    public void setSlideHeaderBackground(Bitmap bitmap) {
        background.setImageBitmap(bitmap);
    }

    public void setSlideHeaderBackground(int resId) {
        background.setImageResource(resId);
    }
}
