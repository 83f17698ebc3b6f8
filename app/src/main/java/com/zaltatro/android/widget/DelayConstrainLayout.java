package com.zaltatro.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Root ConstraintLayout of the player page (its background colour follows the song). It reads the
 * gestures made on the page and hands them to its listener: a horizontal swipe (previous / next
 * song), a swipe down, a double tap, and a single tap once it is sure no second tap follows.
 * Touches that start on the lyric pager or the bottom bar are left to those views.
 */
public class DelayConstrainLayout extends ConstraintLayout {

    public interface DispatchListener {
        /** Swiped from left to right. */
        void onSwitchToRight();

        /** Swiped from right to left. */
        void onSwitchToLeft();

        void onSlideDown();

        void onDoubleClick();

        void onSingleClick();
    }

    private DispatchListener dispatchListener;
    private View pagerLyric;
    private View bottomView;
    private final GestureDetector detector;
    private final int minSwipe;
    private boolean ignoreGesture;
    private final Rect hitRect = new Rect();

    public DelayConstrainLayout(Context context) {
        this(context, null);
    }

    public DelayConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        minSwipe = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (dispatchListener != null) {
                    dispatchListener.onSingleClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (dispatchListener != null) {
                    dispatchListener.onDoubleClick();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (dispatchListener == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > minSwipe) {
                    if (dx > 0) {
                        dispatchListener.onSwitchToRight();
                    } else {
                        dispatchListener.onSwitchToLeft();
                    }
                    return true;
                }
                if (dy > minSwipe && dy > Math.abs(dx)) {
                    dispatchListener.onSlideDown();
                    return true;
                }
                return false;
            }
        });
    }

    public void setDispatchListener(DispatchListener listener) {
        this.dispatchListener = listener;
    }

    /** The lyric view: touches on it scroll the lyric, not the page. */
    public void setPagerLyric(View pagerLyric) {
        this.pagerLyric = pagerLyric;
    }

    /** The bottom bar: touches on it go to its controls only. */
    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    private boolean isInside(View view, MotionEvent event) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        view.getGlobalVisibleRect(hitRect);
        return hitRect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ignoreGesture = isInside(pagerLyric, event) || isInside(bottomView, event);
        }
        if (!ignoreGesture && dispatchListener != null) {
            detector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
