package com.zaltatro.android.common.widget.infiniteloopvp;

/** A page of an InfiniteLoopViewPager was tapped; index is the page of the wrapped adapter. */
public interface OnInfiniteLoopViewPagerClickListener {

    void onItemClick(int index);
}
