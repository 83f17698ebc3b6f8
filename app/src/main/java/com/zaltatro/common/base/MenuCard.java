package com.zaltatro.common.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The card the pages of a framework activity lie on: the main page at the bottom and each page
 * opened on top of it. Its id is the container the page fragments are added to.
 */
public class MenuCard extends FrameLayout {

    /** Told when the page in front changes (positions count from the main page, 0). */
    public interface OnMenuPageChangeListener {
        void onPageSelected(MenuCard v, int prevPosition, int curPosition);

        void onPageChanged(MenuCard v, int prevPosition, int curPosition);

        void onPageScrollStateChanged(MenuCard v, int state);

        void onPageScrolled(MenuCard v, int position, float positionOffset, int positionOffsetPixels);
    }

    public MenuCard(Context context) {
        super(context);
        setId(View.generateViewId());
    }
}
