/*
 * Passes the search button's click, with its view, to the title bar activity's shared click
 * handling.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** The list title bar's search button. */
class ListSearchClickListener implements View.OnClickListener {

    private final BaseCommonTitleBarListActivity activity;

    ListSearchClickListener(BaseCommonTitleBarListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onTitleBarClick(v);
    }
}
