/*
 * Pages a net song list: when the last row comes into view, it sets isRefreshing, shows the footer
 * spinner and sends message 0 to loadHandler. NetSongListHandler clears the flag when a result
 * arrives, which keeps requests to one at a time.
 */
package com.zaltatro.playerHD.activity;

import android.widget.AbsListView;

/** Loads the next page of a net song list once its footer comes into view. */
class NetSongListScrollListener implements AbsListView.OnScrollListener {

    private final AbstractNetSongListActivity activity;

    NetSongListScrollListener(AbstractNetSongListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No paging while a load runs, before the first page has arrived, or once the footer has
        // been removed after the last page.
        if (activity.isRefreshing || activity.songAdapter == null || activity.songAdapter.getCount() == 0
                || ((android.widget.ListView) view).getFooterViewsCount() == 0) {
            return;
        }
        int total = activity.loadHandler.total;
        // A negative total means the total is not known yet, so paging continues; with a total of
        // 40 and 40 rows it stops here.
        if (total >= 0 && activity.songAdapter.getCount() >= total) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            activity.isRefreshing = true;
            activity.showFooterLoading();
            // A queued 0 is removed first, so repeated scroll events cannot stack up page
            // requests.
            activity.loadHandler.removeMessages(0);
            activity.loadHandler.sendEmptyMessage(0);
        }
    }
}
