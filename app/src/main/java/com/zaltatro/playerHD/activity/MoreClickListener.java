package com.zaltatro.playerHD.activity;

import android.view.View;

/** The "more" row of the local songs in the search results: shows the local songs held back. */
class MoreClickListener implements View.OnClickListener {

    private final SearchResultActivity activity;

    MoreClickListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.resultAdapter != null && activity.overflowSongs != null) {
            activity.resultAdapter.expandSongs(activity.overflowSongs);
            activity.updateListHeight(activity.resultAdapter);
        }
    }
}
