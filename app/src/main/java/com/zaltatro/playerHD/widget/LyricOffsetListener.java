package com.zaltatro.playerHD.widget;

import android.view.View;

/**
 * Hears the pages of a KGPageScroller: a page was settled on, or is being left for another.
 */
public interface LyricOffsetListener {
    void onPageSelected(View page, int index);

    void onPageChanging(View page, int index);
}
