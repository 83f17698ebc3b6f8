/*
 * Draws a pill-shaped track with a round handle that the user drags to the right. The touch
 * handler moves handleX and onDraw paints the handle there. On release the handle snaps back to 0,
 * and onTabTriggered fires if the handle got far enough. The listener hears onTabChanged when a
 * drag starts.
 */
package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The lock screen's slider: a handle dragged from the left edge; pulled past three quarters of
 * the width it triggers (handle 2), otherwise it springs back.
 */
public class SlidingTab extends View {

    public static final int RIGHT_HANDLE = 2;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SlidingTabListener listener;
    private float handleX;
    private boolean dragging;

    public SlidingTab(Context context) {
        this(context, null);
    }

    public SlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x66FFFFFF);
        handlePaint.setColor(0xFF1E88E5);
    }

    public void setOnTriggerListener(SlidingTabListener listener) {
        this.listener = listener;
    }

    /**
     * The handle is a circle as wide as the view is tall.
     */
    private float handleSize() {
        return getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Any press at or left of the handle's right edge starts a drag; returning false
            // otherwise means the view gets no later events of that gesture.
            dragging = event.getX() <= handleX + handleSize();
            if (dragging && listener != null) {
                listener.onTabChanged(this, RIGHT_HANDLE);
            }
            return dragging;
        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                // Centers the handle under the finger, clamped to 0..width-height. With width 400
                // and height 80, a finger at 390 puts it at 320 and one at 20 puts it at 0.
                handleX = Math.max(0, Math.min(getWidth() - handleSize(), event.getX() - handleSize() / 2));
                invalidate();
            }
            return dragging;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The handle's right edge must reach three quarters of the width: for width 400 and
            // height 80, handleX must be at least 220.
            boolean triggered = dragging && handleX + handleSize() >= getWidth() * 0.75f;
            dragging = false;
            handleX = 0;
            invalidate();
            if (triggered && listener != null) {
                listener.onTabTriggered(this, RIGHT_HANDLE);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        default:
            return false;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        canvas.drawRoundRect(0, 0, getWidth(), h, h / 2, h / 2, trackPaint);
        canvas.drawCircle(handleX + h / 2, h / 2, h / 2, handlePaint);
    }
}
