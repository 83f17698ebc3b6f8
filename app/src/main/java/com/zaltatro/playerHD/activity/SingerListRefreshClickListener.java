/*
 * Forwards each click on the singer list's refresh control to SingerListActivity.startLoading,
 * which owns the reset and the request that follow.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** The singer list's refresh button: loads again. */
class SingerListRefreshClickListener implements View.OnClickListener {

    private final SingerListActivity activity;

    SingerListRefreshClickListener(SingerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startLoading();
    }
}
