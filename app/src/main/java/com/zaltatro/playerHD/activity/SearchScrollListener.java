/*
 * Watches the singer search list and asks the page for its next page through retrySearch when the
 * last row is in view and the list has a footer.
 */
package com.zaltatro.playerHD.activity;

import android.widget.AbsListView;

/** Loads the singer search's next page when the list reaches its "more" footer. */
class SearchScrollListener implements AbsListView.OnScrollListener {

    private final SingerSearchActivity activity;

    SearchScrollListener(SingerSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The searching flag stops repeats, because onScroll fires many times while the bottom
        // stays in view. Only the first call starts a request. An empty list or a list without
        // footers never triggers a request.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && activity.getListView().getFooterViewsCount() > 0 && !activity.searching) {
            activity.searching = true;
            activity.retrySearch();
        }
    }
}
