package com.zaltatro.playerHD.activity;

import com.zaltatro.playerHD.widget.HeaderScrollListener;

/** A download group opened or closed through its pinned header: mark it and fit the list. */
class DownloadHeaderScrollListener implements HeaderScrollListener {

    private final DownloadManagerActivity activity;

    DownloadHeaderScrollListener(DownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupStateChanged(int groupPosition, boolean expanded) {
        activity.adapter.setGroupState(groupPosition, expanded ? 1 : 0);
        activity.refreshList();
    }
}
