package com.zaltatro.playerHD.activity;

import android.database.DataSetObserver;

/** A cloud list's songs changed: empty or content view, and the list fitted to its rows. */
class AdapterDataObserver extends DataSetObserver {

    private final CloudMusicListActivity activity;

    AdapterDataObserver(CloudMusicListActivity activity) {
        this.activity = activity;
    }

    // fitting the list notifies the adapter's observers again: that nested notice is not acted on
    private boolean fitting;

    @Override
    public void onChanged() {
        if (activity.songAdapter.getCount() == 0) {
            activity.showEmptyView();
        } else {
            activity.showContentView();
        }
        if (!fitting) {
            fitting = true;
            activity.updateListHeight(activity.songAdapter);
            fitting = false;
        }
    }
}
