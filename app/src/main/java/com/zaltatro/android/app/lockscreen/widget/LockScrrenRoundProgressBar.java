/*
 * Draws a circular progress ring. A faint full circle is the track, and when a positive max is
 * set, an opaque arc runs clockwise from the top with a sweep equal to the played share of 360
 * degrees.
 */
package com.zaltatro.android.app.lockscreen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The lock screen's song progress: a ring, the played part drawn over the whole from the top. */
public class LockScrrenRoundProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private long max;
    private long progress;

    public LockScrrenRoundProgressBar(Context context) {
        this(context, null);
    }

    public LockScrrenRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints use a 3 dp stroke, which is 6 px at density 2.0.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x55FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xFFFFFFFF);
    }

    public void setMax(long max) {
        this.max = Math.max(0, max);
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    /** Nothing played of nothing (the radio has no song length). */
    public void reset() {
        max = 0;
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the whole ring, outer edge included, stays
        // inside the view.
        float half = trackPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        if (max > 0) {
            // Progress is capped at max, so the arc never passes a full circle; progress 30 of max
            // 120 gives a 90 degree sweep. With max 0 this step is skipped, so there is no
            // division by zero and only the track shows.
            float sweep = 360f * Math.min(progress, max) / max;
            canvas.drawArc(bounds, -90, sweep, false, progressPaint);
        }
    }
}
