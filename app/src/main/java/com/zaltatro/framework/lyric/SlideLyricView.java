/*
 * Lets the user drag the lyric up or down to pick a row, and seeks to that row when the finger
 * lifts. A drag becomes a slide once the finger has moved more than 0.3 of a row height from where
 * it went down. From then on, slideRows holds the fractional drag, rowOffset hands it to
 * LyricView, and syncLyric is ignored so playback cannot move the rows under the finger. On
 * release or cancel, the begin time of the row nearest the middle line goes to both listeners and
 * the offset drops back to zero. onDraw adds the middle line and, while sliding, the picked row's
 * time.
 */
package com.zaltatro.framework.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Lyric view the user can slide through: the row on the middle line is picked, and letting go
 * seeks to it.
 */
public class SlideLyricView extends LyricView {

    /** Reports a slide to the page that plays the song. */
    public interface SlidingListener {
        void onSlideStart();

        void onSlideTo(long whichTime);

        long getCurrentTime();

        long getDuration();
    }

    /** Reports a slide and the seek it ends in. */
    public interface OnSlideListener {
        void onStartSlide();

        void onSeek(long seekTo);
    }

    private boolean canSlide = true;
    private boolean showMiddleLine = false;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SlidingListener slidingListener;
    private OnSlideListener onSlideListener;
    private float downY;
    /**
     * Rows dragged past the sung row, positive when the finger moved up; zero whenever no slide is
     * under way.
     */
    private float slideRows = 0;
    private boolean sliding = false;
    private boolean showTime = true;

    public SlideLyricView(Context context) {
        this(context, null);
    }

    public SlideLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setStrokeWidth(2);
        // The line paint copies the base view's front colour once, here; later changes to
        // frontColor reach it only through setMiddleLineColor.
        linePaint.setColor(frontColor);
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    public void setShowMiddleLine(boolean show) {
        showMiddleLine = show;
        postInvalidate();
    }

    /** Whether the time of the row on the middle line is shown while sliding. */
    public void setshowTime(boolean show) {
        showTime = show;
        postInvalidate();
    }

    public void setMiddleLineColor(int color) {
        linePaint.setColor(color);
        postInvalidate();
    }

    public void setSlidingListener(SlidingListener listener) {
        slidingListener = listener;
    }

    /**
     * An overload taking the other listener type; it fills its own field, so both listeners can be
     * set and both are told of every slide.
     */
    public void setSlidingListener(OnSlideListener listener) {
        onSlideListener = listener;
    }

    @Override
    protected float rowOffset() {
        return slideRows;
    }

    // Row on the middle line
    private int pickedRow() {
        int rows = lyricData == null ? 0 : lyricData.getRowBeginTime().length;
        // Rounds the sung row plus the slide and clamps it into the rows. Sung row 5 slid by 2.6
        // gives round(7.6) = 8, which a 6-row lyric clamps to 5. With no rows the result is 0, so
        // callers check for rows first.
        return Math.max(0, Math.min(rows - 1, Math.round(currentRow + slideRows)));
    }

    @Override
    public void syncLyric(long time, int row) {
        if (!sliding) {
            super.syncLyric(time, row);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without rows a slide has nothing to pick, so touches go to the base view.
        if (!canSlide || lyricData == null || lyricData.getRowBeginTime().length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Consuming the down is what makes this gesture's move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down point, so with 60 px rows a 30 px upward drag
                // gives 0.5 rows, starts the slide and shows that whole offset at once.
                float rows = (downY - event.getY()) / rowHeight();
                if (!sliding && Math.abs(rows) > 0.3f) {
                    sliding = true;
                    if (slidingListener != null) {
                        slidingListener.onSlideStart();
                    }
                    if (onSlideListener != null) {
                        onSlideListener.onStartSlide();
                    }
                }
                if (sliding) {
                    slideRows = rows;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    // The time is read before slideRows is reset, because pickedRow depends on it.
                    long time = lyricData.getRowBeginTime()[pickedRow()];
                    sliding = false;
                    slideRows = 0;
                    if (slidingListener != null) {
                        slidingListener.onSlideTo(time);
                    }
                    if (onSlideListener != null) {
                        onSlideListener.onSeek(time);
                    }
                    invalidate();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only an up that never became a slide counts as a click; a cancel without a
                    // slide does nothing.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showMiddleLine || sliding) {
            float y = getHeight() / 2f;
            canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, linePaint);
            if (sliding && showTime && lyricData != null && lyricData.getRowBeginTime().length > 0) {
                long t = lyricData.getRowBeginTime()[pickedRow()];
                // Whole minutes and leftover seconds: 125000 ms gives 2 and 5, shown as 02:05.
                String text = String.format(java.util.Locale.US, "%02d:%02d", t / 60000, t / 1000 % 60);
                canvas.drawText(text, getWidth() - getPaddingRight() - linePaint.measureText(text), y - 4, linePaint);
            }
        }
    }
}
