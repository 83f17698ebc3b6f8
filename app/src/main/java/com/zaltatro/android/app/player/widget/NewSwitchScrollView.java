package com.zaltatro.android.app.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The player's page area: two pages on top of each other (the current song's and the next one's).
 * Dragging left moves the current page away; past the middle of the width the state becomes 1
 * (the next song is announced), and released there, when switching is allowed, the pages swap
 * and the listener hears onPageChanged. A tap, a vertical scroll and a long press go to their own
 * listeners.
 */
public class NewSwitchScrollView extends FrameLayout {

    public interface OnPageChangeListener {
        /** curViewPage: the page now in front; targetViewPage: the page that slid away. */
        void onPageChanged(View curViewPage, View targetViewPage);
    }

    public interface OnMenuShowListener {
        void onOutsideTap();

        void onVerticalScroll();
    }

    public interface OnStateChangeListener {
        /** 1: the drag has passed the middle; 0: it is back before it (or ended). */
        void onStateChanged(int state);
    }

    public interface OnLongTapListener {
        boolean onLongTap(MotionEvent e);
    }

    private static final long SETTLE_MS = 200;

    private final GestureDetector detector;
    private final int touchSlop;
    private OnPageChangeListener pageChangeListener;
    private OnMenuShowListener menuShowListener;
    private OnStateChangeListener stateChangeListener;
    private OnLongTapListener longTapListener;
    private boolean canScrollNext = true;
    private boolean draggingHorizontally;
    private boolean draggingVertically;
    private float downX;
    private float downY;
    private int state;

    public NewSwitchScrollView(Context context) {
        this(context, null);
    }

    public NewSwitchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (menuShowListener != null) {
                    menuShowListener.onOutsideTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longTapListener != null) {
                    longTapListener.onLongTap(e);
                }
            }
        });
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        pageChangeListener = l;
    }

    public void setOnMenuShowListener(OnMenuShowListener l) {
        menuShowListener = l;
    }

    public void setOnCenterPointTriggerListener(OnStateChangeListener l) {
        stateChangeListener = l;
    }

    public void setLongClickCallBack(OnLongTapListener l) {
        longTapListener = l;
    }

    /** Whether a drag to the left may switch to the next page. */
    public void setCanScrollNext(boolean can) {
        canScrollNext = can;
    }

    public int getState() {
        return state;
    }

    // The page in front is the last child
    private View currentPage() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View nextPage() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 2) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                draggingHorizontally = false;
                draggingVertically = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!draggingHorizontally && !draggingVertically) {
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        draggingHorizontally = true;
                        return true;
                    }
                    if (Math.abs(dy) > touchSlop) {
                        draggingVertically = true;
                        if (menuShowListener != null) {
                            menuShowListener.onVerticalScroll();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return draggingHorizontally;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        View page = currentPage();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (page != null) {
                    // only a drag to the left moves the page
                    float dx = Math.min(0, ev.getX() - downX);
                    page.setTranslationX(dx);
                    setState(-dx > getWidth() / 2f ? 1 : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggingHorizontally = false;
                if (page != null) {
                    if (state == 1 && canScrollNext && nextPage() != null) {
                        switchPages(page);
                    } else {
                        page.animate().translationX(0).setDuration(SETTLE_MS).start();
                    }
                }
                setState(0);
                return true;
            default:
                return true;
        }
    }

    // The current page slides out and goes behind the next one, which is now in front
    private void switchPages(final View page) {
        final View next = nextPage();
        page.animate().translationX(-getWidth()).setDuration(SETTLE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                page.setTranslationX(0);
                removeView(page);
                addView(page, 0);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged(next, page);
                }
            }
        }).start();
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(newState);
            }
        }
    }
}
