/*
 * Passes a tap on the settings back button, with the tapped view, to the activity's onBackClick,
 * which decides what back does.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** The back button of the scan settings screen. */
class SettingBackClickListener implements View.OnClickListener {

    private final BaseCommonTitleBarListActivity activity;

    SettingBackClickListener(BaseCommonTitleBarListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
