/*
 * Builds the ObjectAnimators for guide pages: a fade-in, and slides that move an image
 * horizontally from just off the left or right edge to the screen's center. One shared instance
 * holds the screen size, fallback image width and update listener, so values set once apply to
 * every animator made later. setWidthAndHeight must come before the slide methods, because both
 * compute their positions from the stored screen width.
 */
package com.zaltatro.android.app.startguide;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.widget.ImageView;

/**
 * 辅助生成引导页面的动画
 */
@SuppressLint("NewApi")
public class GuideAnimHelper {
    private static GuideAnimHelper instance;
    private ValueAnimator.AnimatorUpdateListener mCommonAnimatorUpdateListener;

    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int mImageDefaultWidth = 0;

    public static GuideAnimHelper getInstance() {
        if (instance == null) {
            instance = new GuideAnimHelper();
        }
        return instance;
    }

    public void setWidthAndHeight(int width, int height, int defaultWidth) {
        mScreenWidth = width;
        mScreenHeight = height;
        mImageDefaultWidth = defaultWidth;
    }

    /**
     * Checks only the screen sizes, not the fallback width.
     */
    public boolean isInitData() {
        return !(mScreenWidth == 0
                || mScreenHeight == 0);
    }

    public void setmCommonAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener commonAnimatorUpdateListener) {
        this.mCommonAnimatorUpdateListener = commonAnimatorUpdateListener;
    }

    public ObjectAnimator createContentShowAnim(ImageView imageview) {
        ObjectAnimator contentShowAnim = ObjectAnimator.ofFloat(imageview, "alpha", 0f, 1f);
        contentShowAnim.addUpdateListener(mCommonAnimatorUpdateListener);
        return contentShowAnim;
    }

    public ObjectAnimator createLeftInAnim(ImageView imageview) {
        // An image that has not been laid out yet reads width 0, so the fallback width is used.
        // Example: screen 1080, image 600: x runs from -600 to (1080 - 600) / 2 = 240.
        int imageWidth = (imageview.getWidth() == 0 ? mImageDefaultWidth : imageview.getWidth());
        int startX = -imageWidth;
        int endX = (mScreenWidth - imageWidth) / 2;
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", startX, endX);
        // Keeps alpha at 1, so an image hidden at alpha 0 appears at once when the slide starts.
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 1.0f);

        ObjectAnimator contentShowAnim = ObjectAnimator.ofPropertyValuesHolder(imageview, pvhX, pvhAlpha);
        contentShowAnim.addUpdateListener(mCommonAnimatorUpdateListener);
        return contentShowAnim;
    }

    public ObjectAnimator createRightInAnim(ImageView imageview) {
        int imageWidth = (imageview.getWidth() == 0 ? mImageDefaultWidth : imageview.getWidth());
        // Starts just past the right edge and ends at the same centered x as the left slide.
        int startX = mScreenWidth;
        int endX = (mScreenWidth - imageWidth) / 2;
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", startX, endX);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 1.0f);

        ObjectAnimator contentShowAnim = ObjectAnimator.ofPropertyValuesHolder(imageview, pvhX, pvhAlpha);
        contentShowAnim.addUpdateListener(mCommonAnimatorUpdateListener);
        return contentShowAnim;
    }
}
