/*
 * Ties a looping pager's touch handling to a handler owned elsewhere that drives its automatic
 * turning. startLoop must come first: it stores the handler and adapter, and until then getRealPos
 * returns 0, taps are not reported and no messages are sent. Every touch passes through
 * dispatchTouchEvent before the pager itself sees it. Window attach and detach give the callback's
 * run state, and a finger going down or up gives its down state.
 */
package com.zaltatro.android.common.widget.infiniteloopvp;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Banner pager whose pages repeat without end (through an InfiniteLoopPagerAdapter). startLoop
 * shows it from the middle of the loop and has the owner's handler start turning it (message 1;
 * the owner turns it with scrollToItem). A tap (no drag) reports the page; a finger on it and
 * its being shown or not go to the status callback, and lifting the finger starts the turning
 * again.
 */
public class InfiniteLoopViewPager extends ViewPager {

    private InfiniteLoopPagerAdapter loopAdapter;
    private Handler loopHandler;
    private OnInfiniteLoopViewPagerClickListener clickListener;
    private InfiniteLoopStatusCallback statusCallback;
    /**
     * Distance in pixels a finger may move and still count as a tap, read once from the system's
     * scaled touch slop.
     */
    private final int touchSlop;
    /**
     * Where the current gesture started; compared on each move to decide whether it is still a
     * tap.
     */
    private float downX;
    private float downY;
    /**
     * Set on every down and cleared once a move leaves the slop; it stays cleared until the next
     * down.
     */
    private boolean tap;

    public InfiniteLoopViewPager(Context context) {
        this(context, null);
    }

    public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnInfiniteLoopViewPagerClickListener(OnInfiniteLoopViewPagerClickListener listener) {
        this.clickListener = listener;
    }

    public void setInfiniteLoopStatusCallback(InfiniteLoopStatusCallback callback) {
        this.statusCallback = callback;
    }

    public void startLoop(Handler handler, InfiniteLoopPagerAdapter adapter) {
        this.loopHandler = handler;
        this.loopAdapter = adapter;
        setAdapter(adapter);
        int real = adapter.getRealCount();
        if (real > 1) {
            // Example: LOOP_COUNT 100000 gives middle 50000; with 3 real pages 50000 % 3 = 2, so
            // the pager starts at 49998, which maps to page 0, leaving about 50000 pages to swipe
            // either way. With 0 or 1 pages the adapter count equals the real count, so no
            // position is set and no turning starts.
            int middle = InfiniteLoopPagerAdapter.LOOP_COUNT / 2;
            setCurrentItem(middle - middle % real, false);
            restartLoop();
        }
    }

    public void scrollToItem(int item, boolean smooth) {
        setCurrentItem(item, smooth);
    }

    /** The page of the wrapped adapter now shown. */
    public int getRealPos() {
        // Guards both the null adapter before startLoop and an empty adapter, where the modulo
        // would divide by zero.
        int real = loopAdapter == null ? 0 : loopAdapter.getRealCount();
        return real > 0 ? getCurrentItem() % real : 0;
    }

    private void restartLoop() {
        if (loopHandler != null) {
            // Clearing both messages before posting leaves a single pending message 1, so repeated
            // lifts do not stack up turns; without a handler nothing happens.
            loopHandler.removeMessages(0);
            loopHandler.removeMessages(1);
            loopHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tap = true;
                if (statusCallback != null) {
                    statusCallback.onDownStateChanged(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each axis is checked on its own, so a drag past the slop in either direction
                // stops the gesture from counting as a tap.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    tap = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (statusCallback != null) {
                    statusCallback.onDownStateChanged(false);
                }
                // Only a real lift counts as a tap; a cancel just reports that the finger is gone.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && tap && clickListener != null
                        && loopAdapter != null && loopAdapter.getRealCount() > 0) {
                    clickListener.onItemClick(getRealPos());
                }
                // Runs on both up and cancel whenever a handler was given.
                restartLoop();
                break;
            default:
                break;
        }
        // The pager still receives every event, so swiping works as normal and its result is
        // returned.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (statusCallback != null) {
            statusCallback.onRunStateChanged(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callback is told before the pager's own detach work.
        if (statusCallback != null) {
            statusCallback.onRunStateChanged(false);
        }
        super.onDetachedFromWindow();
    }
}
