package com.zaltatro.playerHD.app.mine.localmusic.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers of the local music pages.
 */
public class ViewUtil {

    /** Sets the view's background, keeping its padding. */
    public static void setBackground(View view, Drawable drawable) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(drawable);
        view.setPadding(left, top, right, bottom);
    }
}
