/*
 * The all-songs list's scan button opens the scan type screen with start_activity_mode 1; each
 * click starts the screen anew.
 */
package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.view.View;

/** "Scan" in the all-songs list: the scan screen opens. */
class ScanButtonListener implements View.OnClickListener {

    private final AudioListActivity activity;

    ScanButtonListener(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ScanTypeActivity.class).putExtra("start_activity_mode", 1));
    }
}
