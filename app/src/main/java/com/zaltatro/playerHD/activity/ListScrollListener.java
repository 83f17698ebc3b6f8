/*
 * Asks the bill list for its next page when scrolling reaches the end: the activity is marked
 * loading, its footer is shown and message 3 is queued on its bill handler.
 */
package com.zaltatro.playerHD.activity;

import android.widget.AbsListView;

/** Loads the next page of a bill list once its footer comes into view. */
class ListScrollListener implements AbsListView.OnScrollListener {

    private final NetBillListActivity activity;

    ListScrollListener(NetBillListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Without the empty check, 0 + 0 >= 0 would fire at once; isLoading blocks repeats while a
        // page loads.
        if (activity.isLoading || activity.billHandler == null || !activity.billHandler.hasMore
                || activity.listAdapter == null || activity.listAdapter.getCount() == 0) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            activity.isLoading = true;
            activity.showLoadingFooter();
            activity.billHandler.removeMessages(3);
            activity.billHandler.sendEmptyMessage(3);
        }
    }
}
