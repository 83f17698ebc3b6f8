/*
 * Retries a failed page load from the result list's error footer by swapping in the loading
 * footer.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

/** The search results' error footer: asks for the page that failed again. */
class FooterClickListener implements View.OnClickListener {

    private final SearchResultActivity activity;

    FooterClickListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // loadingMore blocks a second retry while one is already in flight.
        if (activity.loadingMore) {
            return;
        }
        activity.removeFooters();
        activity.getListView().addFooterView(activity.loadingFooter);
        activity.loadingMore = true;
        activity.showLoading();
        // Any queued message 2 is removed first, so only one request is pending.
        activity.searchHandler.removeMessages(2);
        activity.searchHandler.sendEmptyMessage(2);
    }
}
