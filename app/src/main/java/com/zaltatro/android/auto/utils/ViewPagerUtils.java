package com.zaltatro.android.auto.utils;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps a pager on the page its tabs show.
 */
public class ViewPagerUtils {

    /** Moves the pager to position (without animation) unless it is there already. */
    public static void syncSelectedTab(ViewPager viewPager, int position) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        if (position >= 0 && position < viewPager.getAdapter().getCount() && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, false);
        }
    }
}
