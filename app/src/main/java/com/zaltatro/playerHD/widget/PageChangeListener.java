package com.zaltatro.playerHD.widget;

import android.view.View;

/**
 * Hears the pages of a KGSideBarLayout: a page was settled on, or left.
 */
public interface PageChangeListener {
    void onPageSelected(View page, int index);

    void onPageUnselected(View page, int index);
}
