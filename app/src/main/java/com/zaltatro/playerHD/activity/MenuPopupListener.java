/*
 * Passes each item picked in the title bar's menu popup to the screen's onMenuItemClick, so the
 * screen alone decides what each item does.
 */
package com.zaltatro.playerHD.activity;

import android.view.MenuItem;

import com.zaltatro.playerHD.widget.MenuPopupWindow;

/** Items picked in the title bar's menu popup. */
class MenuPopupListener implements MenuPopupWindow.Callback {

    private final BaseCommonTitleBarActivity activity;

    MenuPopupListener(BaseCommonTitleBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        activity.onMenuItemClick(item);
    }
}
