package com.zaltatro.playerHD.widget;

/**
 * Hears the scroll position of a KGPageScroller: the page shown as a fraction (1.5 = half way
 * from page 1 to page 2).
 */
public interface PageScrollListener {
    void onPageScrolled(float pageFraction);
}
