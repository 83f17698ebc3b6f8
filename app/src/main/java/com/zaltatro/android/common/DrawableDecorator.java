/*
 * Declares what a View-attached helper must provide: sizing and bounds, layout callbacks, drawing
 * in background, overlay and foreground passes, attribute loading, drawable lookup, and reset and
 * release.
 */
package com.zaltatro.android.common;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;

public interface DrawableDecorator {
    boolean hasDivider();

    void attachView(View view);

    int[] measureSize(int width, int height);

    void setBounds(int left, int top, int right, int bottom);

    void onLayoutChanged(boolean changed, int left, int top, int right, int bottom);

    void drawBackground(Canvas canvas);

    void drawOverlay(Canvas canvas);

    void drawForeground(Canvas canvas);

    boolean isVisible();

    void applyAttributes(View view, TypedArray typedArray);

    void reset();

    void release();

    Drawable getDrawableById(@DrawableRes int id);

    Drawable getDrawableRes(int id);

    Drawable wrapDrawable(Drawable drawable);
}
