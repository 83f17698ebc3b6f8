package com.zaltatro.android.netmusic.discovery.ui;

import android.os.SystemClock;
import android.widget.AbsListView;

/**
 * Scroll listener of lists that load images: tells when the list moves too fast to load them
 * (state 1) and when it is slow or still again (state 2). Each state is told once when it begins.
 */
public abstract class ScrollSpeedListener implements AbsListView.OnScrollListener {

    public static final int SPEED_TOO_FAST = 1;
    public static final int SPEED_OK = 2;

    /** Rows per second above which the list counts as too fast. */
    private static final float FAST_ROWS_PER_SECOND = 10f;

    private int lastFirstItem = -1;
    private long lastTime;
    private int state = SPEED_OK;

    public abstract void onSpeedStateChanged(int state);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            lastFirstItem = -1;
            setState(SPEED_OK);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        long now = SystemClock.uptimeMillis();
        if (lastFirstItem >= 0 && firstVisibleItem != lastFirstItem) {
            long elapsed = Math.max(1, now - lastTime);
            float rowsPerSecond = Math.abs(firstVisibleItem - lastFirstItem) * 1000f / elapsed;
            setState(rowsPerSecond > FAST_ROWS_PER_SECOND ? SPEED_TOO_FAST : SPEED_OK);
        }
        if (lastFirstItem != firstVisibleItem) {
            lastFirstItem = firstVisibleItem;
            lastTime = now;
        }
    }

    private void setState(int newState) {
        if (newState != state) {
            state = newState;
            onSpeedStateChanged(newState);
        }
    }
}
