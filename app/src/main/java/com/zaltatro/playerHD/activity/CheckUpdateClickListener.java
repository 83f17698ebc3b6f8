/*
 * Shows the progress dialog and asks the about screen's update checker to run a check.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** "Check for updates" on the about screen. */
class CheckUpdateClickListener implements View.OnClickListener {

    private final AboutActivity activity;

    CheckUpdateClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.progressDialog.show();
        // Any check still queued is dropped first, so repeated taps leave only one message 1
        // pending.
        activity.updateChecker.removeMessages(1);
        activity.updateChecker.sendEmptyMessage(1);
    }
}
