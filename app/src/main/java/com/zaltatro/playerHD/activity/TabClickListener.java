/*
 * Turns a tab click into an index for the activity's switchTab.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.playerHD.R;

/** The playlist screen's tabs: local lists (0) or cloud lists (1). */
class TabClickListener implements View.OnClickListener {

    private final MyPlayListActivity activity;

    TabClickListener(MyPlayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the local group's id gives 0; every other clicked view gives 1.
        activity.switchTab(v.getId() == R.id.myplaylist_tab_local_group ? 0 : 1);
    }
}
