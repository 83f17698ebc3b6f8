/*
 * Turns the stock horizontal SeekBar upright by swapping width and height in measuring and sizing,
 * and by rotating the canvas before the stock drawing. It maps the touch Y to progress itself
 * instead of using the stock touch handling, then calls refresh so the thumb is placed anew.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: the bottom is 0 and the top is the maximum. refresh() redraws the
 * thumb after the progress was set from code.
 */
public class NewVertivalSeekBar extends SeekBar {

    public NewVertivalSeekBar(Context context) {
        super(context);
    }

    public NewVertivalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewVertivalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are passed swapped, so the stock bar lays its track along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The stock code measures with the specs swapped, and the result is then swapped back, so
        // the track length becomes the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees and shifting by the height maps the stock horizontal track onto
        // the view from bottom to top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight();
                if (height > 0) {
                    // Y is measured from the top, so it is flipped: with max 100 and height 200, a
                    // touch at y 50 gives 100 - 25 = 75; a finger above or below the view gives a
                    // value out of range, which is clamped to 0..max next.
                    int progress = getMax() - (int) (getMax() * event.getY() / height);
                    setProgress(Math.max(0, Math.min(getMax(), progress)));
                    refresh();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Lays the thumb out again for the current progress. */
    public void refresh() {
        // Going through the swapped onSizeChanged with the current size makes the stock bar place
        // the thumb for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }
}
