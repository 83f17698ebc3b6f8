/*
 * Links a tab strip to a ViewPager2 in both directions. A page-change callback on the pager
 * forwards scroll offsets to scrollToTab and selections to selectTab. A tab tap sets the pager's
 * current item before the base class handles the tap. setViewPager may be called again, or with
 * null to detach.
 */
package com.zaltatro.common.widget.smarttablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/** The tab strip for a ViewPager2: titles come from setTabArrays, the pager drives the selection. */
public class ViewPager2TabLayout extends SmartTabLayout {

    private ViewPager2 viewPager2;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    public ViewPager2TabLayout(Context context) {
        this(context, null);
    }

    public ViewPager2TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPager2TabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewPager(ViewPager2 pager) {
        // Drop the callback from the old pager first, or both the old and new pagers would keep
        // moving this strip.
        if (viewPager2 != null && pageChangeCallback != null) {
            viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        viewPager2 = pager;
        // A null pager only detaches. The old callback object stays in the field, but it is no
        // longer registered anywhere.
        if (pager == null) {
            return;
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollToTab(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        };
        pager.registerOnPageChangeCallback(pageChangeCallback);
        // Match the strip to the page shown at the moment of attaching, before any page change
        // arrives through the callback.
        selectTab(pager.getCurrentItem());
    }

    @Override
    protected void onTabClick(View tab, int position) {
        if (viewPager2 != null) {
            // The pager's own onPageSelected then reaches selectTab as well, so a tap and a swipe
            // end in the same selection path.
            viewPager2.setCurrentItem(position);
        }
        super.onTabClick(tab, position);
    }
}
