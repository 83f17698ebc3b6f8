package com.zaltatro.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Thumb that the user drags sideways between two x positions (setSlideRange). Its place stands for
 * a value 0..100; the listener gets the value when the drag ends and may refuse a drag at its start.
 */
public class DraggableImageView extends ImageView {

    public interface OnSlideEndListener {
        void onSlideEnd(int progressValue);

        /** true: this drag is refused and the thumb stays where it is. */
        boolean interceptSlide();
    }

    private OnSlideEndListener listener;
    private int minX;
    private int maxX;
    private int value;
    private float downRawX;
    private float downX;
    private boolean sliding;

    public DraggableImageView(Context context) {
        super(context);
    }

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlideEndListener(OnSlideEndListener listener) {
        this.listener = listener;
    }

    /** The thumb's x runs from minX to maxX (value 0 to 100). */
    public void setSlideRange(int minX, int maxX) {
        this.minX = minX;
        this.maxX = maxX;
        setValue(value);
    }

    /** Puts the thumb at the place of value (0..100). */
    public void setValue(int value) {
        this.value = Math.max(0, Math.min(100, value));
        if (maxX > minX) {
            setX(minX + (maxX - minX) * this.value / 100f);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                sliding = !(listener != null && listener.interceptSlide()) && maxX > minX;
                downRawX = event.getRawX();
                downX = getX();
                if (sliding && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (sliding) {
                    float x = Math.max(minX, Math.min(maxX, downX + event.getRawX() - downRawX));
                    setX(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    value = Math.round((getX() - minX) * 100f / (maxX - minX));
                    if (listener != null) {
                        listener.onSlideEnd(value);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
