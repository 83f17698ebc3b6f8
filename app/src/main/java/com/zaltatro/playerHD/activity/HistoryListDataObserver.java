package com.zaltatro.playerHD.activity;

import android.database.DataSetObserver;

/** The history's songs changed: the list is fitted to its rows again. */
class HistoryListDataObserver extends DataSetObserver {

    private final HistoryListActivity activity;

    HistoryListDataObserver(HistoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.updateListHeight(activity.adapter6);
    }
}
