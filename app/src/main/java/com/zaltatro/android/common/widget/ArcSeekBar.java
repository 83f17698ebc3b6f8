/*
 * Draws a 270-degree track arc and a progress arc over it inside the padded view, and turns
 * touches into progress by the angle of the touch around the view's centre. Every change goes
 * through the private setProgress, which clamps to 0..max, redraws and tells the listener; touch
 * changes pass fromUser true. A press reports a drag start before setting progress. Up or cancel
 * reports the drag end and the release, and only up performs a click. setEnabled passes the new
 * state on to the listener.
 */
package com.zaltatro.android.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar drawn as an open arc (270 degrees, the gap at the bottom). Progress runs 0..max
 * (android:max, 100 when not given); a touch on the arc sets the progress at its angle.
 */
public class ArcSeekBar extends View {
    /**
     * Angles are in degrees, clockwise from the positive x axis as Canvas measures them. The arc
     * starts at 135 (lower left) and ends at 45 (lower right), which leaves the 90-degree gap at
     * the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    public interface OnChangeListener {
        void onArcProgressChanged(ArcSeekBar seekBar, int progress, float rawPercent, boolean fromUser);

        /** A drag on the arc starts (true) or ends (false). */
        void onDragStateChanged(boolean isCanDrag);

        /** The finger left the arc after a drag. */
        void onDragReleased();

        /** The arc was enabled or disabled for dragging. */
        void onDragEnabled(boolean isCanDrag);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int max = 100;
    private int progress;
    private OnChangeListener listener;

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        // Keeping max at 1 or more means the divisions by max in setProgress and onDraw never
        // divide by zero.
        max = Math.max(1, a.getInt(0, 100));
        a.recycle();
        // The 6dp stroke is converted to pixels, and both paints share it.
        float stroke = 6 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.parseColor("#44FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#6D80FD"));
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (listener != null) {
            listener.onDragEnabled(enabled);
        }
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public int getProgress() {
        return progress;
    }

    private void setProgress(int value, boolean fromUser) {
        progress = Math.max(0, Math.min(max, value));
        invalidate();
        if (listener != null) {
            // rawPercent is the fraction of max; for example, progress 25 of 100 gives 0.25.
            listener.onArcProgressChanged(this, progress, progress / (float) max, fromUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the round-capped stroke inside the padded area.
        float half = trackPaint.getStrokeWidth() / 2;
        arcRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // The sweep scales with progress, so progress 50 of 100 draws 135 degrees from the start.
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * progress / max, false, progressPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // There is no break here, so a press falls through to the move handling and jumps
            // straight to the touched angle.
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onDragStateChanged(true);
                }
                // the press sets the progress too
            case MotionEvent.ACTION_MOVE:
                // atan2 gives -180..180 degrees. Because screen y grows downward, the angle runs
                // clockwise, matching the drawing angles.
                double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
                        event.getX() - getWidth() / 2f));
                // degrees clockwise from the arc's start; the bottom gap snaps to the nearer end
                float fromStart = (float) ((angle - START_ANGLE + 720) % 360);
                // A touch straight below the centre gives angle 90 and fromStart 315, which is 45
                // past the sweep. Since 45 is not under 45, it snaps to 0. Angle 60 gives 285,
                // which is 15 past, so it snaps to 270 (max).
                if (fromStart > SWEEP_ANGLE) {
                    fromStart = fromStart - SWEEP_ANGLE < (360 - SWEEP_ANGLE) / 2 ? SWEEP_ANGLE : 0;
                }
                // A touch straight above the centre gives angle -90, so fromStart is
                // (-90-135+720)%360 = 135 and progress is round(100*135/270) = 50.
                setProgress(Math.round(max * fromStart / SWEEP_ANGLE), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onDragStateChanged(false);
                    listener.onDragReleased();
                }
                // A cancel ends the drag but does not count as a click.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            // Any other action, such as a second finger going down, falls back to View's own
            // handling.
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * This override pairs with the performClick call on ACTION_UP, the pattern Android's
     * accessibility lint check looks for in custom touch handling.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
