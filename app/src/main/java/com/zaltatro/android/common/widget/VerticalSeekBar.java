/*
 * Stands an EqBandSeekBar upright the way NewVertivalSeekBar does a SeekBar: width and height are
 * swapped in layout, drawing goes through a rotated canvas, and the touch Y is turned into
 * progress here. The stock change callback is wrapped, and its progress changes are passed on as
 * fromUser whenever a drag is under way. Start and stop of tracking come from this class's own
 * touch code. Each setProgress also places the thumb again, so progress set from code shows
 * without another call.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.zaltatro.playerHD.widget.EqBandSeekBar;

/**
 * An equalizer band slider standing upright: the bottom is 0 and the top the maximum (0..100,
 * 50 flat). It is an EqBandSeekBar, so the band layout the tablet EQ page shares works for both.
 * The listener hears progress changes (fromUser while a finger drags it) and the drag's start/end.
 */
public class VerticalSeekBar extends EqBandSeekBar {

    public interface OnVerticalSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    /**
     * Set only through setOnSeekBarChangeListener, which also puts the wrapper on the stock bar.
     */
    private OnVerticalSeekBarChangeListener listener;
    /**
     * True from ACTION_DOWN until lift or cancel; touch progress goes through setProgress, which
     * the stock bar reports as not from the user, so this flag marks it as the user's.
     */
    private boolean dragging;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnVerticalSeekBarChangeListener l) {
        listener = l;
        // The stock start and stop callbacks are left empty because the touch code below reports
        // them itself.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(VerticalSeekBar.this, progress, fromUser || dragging);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // save and restore keep the rotation and shift from reaching anything drawn on the canvas
        // after the bar.
        c.save();
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
        c.restore();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // the thumb is placed for the rotated size
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch is passed on.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                // The lift point is applied while dragging is still true, so the final value is
                // reported as from the user before onStopTrackingTouch.
                trackTouch(event);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel keeps the last tracked value and only ends the drag.
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void trackTouch(MotionEvent event) {
        int height = getHeight();
        if (height > 0) {
            // Example: with max 100 and height 400, y 100 gives 100 - 25 = 75; values from a
            // finger outside the view are clamped to 0..max.
            int progress = getMax() - (int) (getMax() * event.getY() / height);
            setProgress(Math.max(0, Math.min(getMax(), progress)));
        }
    }

    private void endDrag() {
        dragging = false;
        setPressed(false);
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }
}
