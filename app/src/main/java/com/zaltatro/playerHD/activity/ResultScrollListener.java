/*
 * Watches the search result list's scrolling and, once the last row is on screen, marks a page
 * load as running, shows the loading row and asks the background handler for the next page
 * (message 2).
 */
package com.zaltatro.playerHD.activity;

import android.widget.AbsListView;

/** Loads the next page of search results once the loading footer comes into view. */
class ResultScrollListener implements AbsListView.OnScrollListener {

    private final SearchResultActivity activity;

    ResultScrollListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No load starts while no page is left, while a load or a new search is running, or while
        // the list is empty.
        if (!activity.hasMore || activity.loadingMore || activity.searching || totalItemCount == 0) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            activity.loadingMore = true;
            activity.showLoading();
            // Dropping any queued 2 first keeps at most one next-page request pending.
            activity.searchHandler.removeMessages(2);
            activity.searchHandler.sendEmptyMessage(2);
        }
    }
}
