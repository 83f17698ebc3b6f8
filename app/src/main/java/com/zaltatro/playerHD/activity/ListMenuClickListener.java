/*
 * Passes clicks on the menu button to the title bar activity's updateMenu; the clicked view is not
 * passed on.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** The list title bar's menu button. */
class ListMenuClickListener implements View.OnClickListener {

    private final BaseCommonTitleBarListActivity activity;

    ListMenuClickListener(BaseCommonTitleBarListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateMenu();
    }
}
