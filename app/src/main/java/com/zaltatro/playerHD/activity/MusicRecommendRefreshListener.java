package com.zaltatro.playerHD.activity;

import android.view.View;

/** Retry button of the music recommend page: shows the loading bar and asks again. */
class MusicRecommendRefreshListener implements View.OnClickListener {

    private final MusicRecommendMainActivity activity;

    MusicRecommendRefreshListener(MusicRecommendMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshBar.setVisibility(View.INVISIBLE);
        activity.loadingBar.setVisibility(View.VISIBLE);
        activity.workHandler.removeMessages(1);
        activity.workHandler.sendEmptyMessage(1);
    }
}
