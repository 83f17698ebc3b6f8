package com.zaltatro.playerHD.widget;

/**
 * Hears the scroll position of a KGSideBarLayout, as a page position (1.5 = half way from page 1
 * to page 2).
 */
public interface ScrollListener {
    void onScrollOffset(float position);
}
