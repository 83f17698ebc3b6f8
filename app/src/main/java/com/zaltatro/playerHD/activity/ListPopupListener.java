/*
 * Forwards the title bar menu popup's item clicks and its dismissal straight to the owning list
 * activity, which holds all the handling; this class keeps no state of its own.
 */
package com.zaltatro.playerHD.activity;

import android.view.MenuItem;
import android.widget.PopupWindow;

import com.zaltatro.playerHD.widget.MenuPopupWindow;

/** Items picked in the list title bar's menu popup, and its closing. */
class ListPopupListener implements MenuPopupWindow.Callback, PopupWindow.OnDismissListener {

    private final BaseCommonTitleBarListActivity activity;

    ListPopupListener(BaseCommonTitleBarListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        activity.onMenuItemClick(item);
    }

    @Override
    public void onDismiss() {
        activity.onDismiss();
    }
}
