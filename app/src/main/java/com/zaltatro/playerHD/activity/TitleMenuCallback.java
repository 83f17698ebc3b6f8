/*
 * Forwards each item chosen in the menu popup to the title bar tab activity, which decides what
 * the item does.
 */
package com.zaltatro.playerHD.activity;

import android.view.MenuItem;

import com.zaltatro.playerHD.widget.MenuPopupWindow;

/** Items picked in a tab title bar's menu popup. */
class TitleMenuCallback implements MenuPopupWindow.Callback {

    private final BaseCommonTitleBarTabActivity activity;

    TitleMenuCallback(BaseCommonTitleBarTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        activity.onTitleMenuItem(item);
    }
}
