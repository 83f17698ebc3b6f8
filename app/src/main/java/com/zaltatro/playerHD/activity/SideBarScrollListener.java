package com.zaltatro.playerHD.activity;

import com.zaltatro.playerHD.widget.ScrollListener;

/** The side bar moves: the play queue popup, anchored to the page, closes. */
class SideBarScrollListener implements ScrollListener {

    private final MediaActivity activity;

    SideBarScrollListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollOffset(float position) {
        activity.dismissQueuePopup();
    }
}
