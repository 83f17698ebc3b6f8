package com.zaltatro.playerHD.activity;

import android.view.View;

/**
 * Retry button of a bill list: shows the loading bar and asks for the page again. In the cloud
 * playlist list: the failed sync is run again.
 */
class RefreshClickListener3 implements View.OnClickListener {

    private final NetBillListActivity activity;
    private CloudMusicPlaylistListActivity cloudActivity;

    RefreshClickListener3(NetBillListActivity activity) {
        this.activity = activity;
    }

    RefreshClickListener3(CloudMusicPlaylistListActivity activity) {
        this.activity = null;
        this.cloudActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (cloudActivity != null) {
            cloudActivity.refreshBar.setVisibility(View.INVISIBLE);
            cloudActivity.startManualRefresh();
            return;
        }
        activity.showLoadingBar();
        activity.billHandler.removeMessages(3);
        activity.billHandler.sendEmptyMessage(3);
    }
}
