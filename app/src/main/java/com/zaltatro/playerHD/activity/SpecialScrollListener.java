package com.zaltatro.playerHD.activity;

import android.widget.AbsListView;

/** The singer page's album list: stopping at its end asks for the next page (the "load more" cell). */
class SpecialScrollListener implements AbsListView.OnScrollListener {

    private final SingerSingleAudioAndSpecialActivity activity;

    SpecialScrollListener(SingerSingleAudioAndSpecialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                && activity.tagAdapter != null) {
            activity.onTagItemClick(activity.tagAdapter.getCount());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
