/*
 * Passes clicks on the extra navigation button, with the clicked view, to the title bar activity's
 * onNavigationClick.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** The list title bar's extra (navigation) button. */
class ListExtraClickListener implements View.OnClickListener {

    private final BaseCommonTitleBarListActivity activity;

    ListExtraClickListener(BaseCommonTitleBarListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onNavigationClick(v);
    }
}
