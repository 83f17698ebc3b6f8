package com.zaltatro.android.common.menu;

import android.view.MenuItem;
import android.view.View;

/** Menus of the rows of grouped (expandable) lists. */
public class ListMenuHelper {

    /** Told of a row menu item picked on the child row at (groupPos, childPos). */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item, int groupPos, int childPos, View parentView);
    }
}
