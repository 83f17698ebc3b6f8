/*
 * Starts a page load only when scrolling comes to rest on the last row while the footer still
 * reads "more". It then switches the footer to loading and posts message 0 to the activity's load
 * handler.
 */
package com.zaltatro.playerHD.activity;

import android.widget.AbsListView;

import com.zaltatro.playerHD.R;

/** The singer page's song list: stopping at its "more" footer loads the next page. */
class SongScrollListener implements AbsListView.OnScrollListener {

    private final SingerSingleAudioAndSpecialActivity activity;

    SongScrollListener(SingerSingleAudioAndSpecialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Because the footer's text must equal the "more" string, a footer that shows any other
        // text starts no load.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                && activity.getString(R.string.more).equals(activity.footerText.getText().toString())) {
            activity.showFooterLoading();
            // Removing any queued message 0 first keeps at most one load request pending.
            activity.loadMoreHandler.removeMessages(0);
            activity.loadMoreHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
