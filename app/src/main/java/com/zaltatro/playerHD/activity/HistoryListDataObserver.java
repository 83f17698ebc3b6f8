package com.zaltatro.playerHD.activity;

import android.database.DataSetObserver;

/** The history's songs changed: the list is fitted to its rows again. */
class HistoryListDataObserver extends DataSetObserver {

    private final HistoryListActivity activity;

    HistoryListDataObserver(HistoryListActivity activity) {
        this.activity = activity;
    }

    // fitting the list notifies the adapter's observers again: that nested notice is not acted on
    private boolean fitting;

    @Override
    public void onChanged() {
        if (!fitting) {
            fitting = true;
            activity.updateListHeight(activity.songAdapter);
            fitting = false;
        }
    }
}
