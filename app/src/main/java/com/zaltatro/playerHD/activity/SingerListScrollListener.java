/*
 * Watches the singer grid's scroll position and posts MSG_REFRESH to the activity's dataHandler
 * once the last item becomes visible.
 */
package com.zaltatro.playerHD.activity;

import android.widget.AbsListView;

/** Loads the singer list's next page when the grid reaches its end (and there is one). */
class SingerListScrollListener implements AbsListView.OnScrollListener {

    private final SingerListActivity activity;

    SingerListScrollListener(SingerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        SingerListHandler loader = activity.dataHandler;
        // All must hold: items exist and the last one is on screen, for example first 6 plus
        // visible 6 reaching a total of 12. Page must be above 0, meaning a first page has loaded
        // and no short page has set it to -1. No load may be running or queued, so repeated scroll
        // callbacks post only one request.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && activity.page > 0 && loader != null && !loader.isLoading()
                && !loader.hasMessages(SingerListHandler.MSG_REFRESH)) {
            activity.showMoreText();
            loader.sendEmptyMessage(SingerListHandler.MSG_REFRESH);
        }
    }
}
