/*
 * Passes clicks on the back icon, with the clicked view, to the title bar activity's onBackClick.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** The list title bar's back icon. */
class ListBackClickListener implements View.OnClickListener {

    private final BaseCommonTitleBarListActivity activity;

    ListBackClickListener(BaseCommonTitleBarListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
