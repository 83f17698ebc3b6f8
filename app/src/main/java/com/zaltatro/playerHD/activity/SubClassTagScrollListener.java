/*
 * Requests the next page of a sub-tag list when the last row becomes visible, guarded by the
 * loader's loading and hasMore flags.
 */
package com.zaltatro.playerHD.activity;

import android.widget.AbsListView;

/** Loads the next page of a sub-tag list once its last row (the footer) comes into view. */
class SubClassTagScrollListener implements AbsListView.OnScrollListener {

    private final AbstractSubClassTagActivity activity;

    SubClassTagScrollListener(AbstractSubClassTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        SubClassTagLoadHandler loader = activity.dataHandler;
        // No request is made while a page is loading, after a short page has cleared hasMore, or
        // while the list has no rows.
        if (loader == null || loader.loading || !loader.hasMore || totalItemCount == 0) {
            return;
        }
        // With 10 rows visible starting at 10 out of 20 in total, 10 + 10 >= 20 triggers a load.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Setting loading here, before the loader handles the message, keeps the onScroll
            // calls that follow from posting again.
            loader.loading = true;
            activity.showFooterLoading();
            loader.removeMessages(0);
            loader.sendEmptyMessage(0);
        }
    }
}
