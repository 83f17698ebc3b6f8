package com.zaltatro.android.common.widget.infiniteloopvp;

/** Told by an InfiniteLoopViewPager whether it may turn by itself (shown) and whether a finger is on it. */
public interface InfiniteLoopStatusCallback {

    void onRunStateChanged(boolean scroll);

    void onDownStateChanged(boolean down);
}
