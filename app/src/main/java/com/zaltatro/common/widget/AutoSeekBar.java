package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The player's seek bar. It can mark one segment of the track (the trial part of a song), given
 * as start and end fractions of the whole length.
 */
public class AutoSeekBar extends AppCompatSeekBar {
    private final Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float segmentStart;
    private float segmentEnd;
    private boolean showSegment;
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showPoints;

    public AutoSeekBar(Context context) {
        this(context, null);
    }

    public AutoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.seekBarStyle);
    }

    public AutoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        segmentPaint.setColor(Color.parseColor("#80FFD54F"));
        segmentPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStyle(Paint.Style.FILL);
    }

    /** Marks the segment's start and end with dots of this colour. */
    public void setStartAndEndPointColor(int color) {
        pointPaint.setColor(color);
        showPoints = true;
        invalidate();
    }

    /** Marks the part from start to end (fractions 0..1) of the track; show false removes it. */
    public void setSegmentProgress(float start, float end, boolean show) {
        segmentStart = Math.max(0f, Math.min(1f, start));
        segmentEnd = Math.max(0f, Math.min(1f, end));
        showSegment = show && segmentEnd > segmentStart;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (showSegment) {
            int left = getPaddingLeft();
            int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float centerY = getHeight() / 2f;
            float half = Math.max(2f, getResources().getDisplayMetrics().density * 2f);
            canvas.drawRect(left + trackWidth * segmentStart, centerY - half,
                    left + trackWidth * segmentEnd, centerY + half, segmentPaint);
            if (showPoints) {
                canvas.drawCircle(left + trackWidth * segmentStart, centerY, half * 2, pointPaint);
                canvas.drawCircle(left + trackWidth * segmentEnd, centerY, half * 2, pointPaint);
            }
        }
        super.onDraw(canvas);
    }
}
