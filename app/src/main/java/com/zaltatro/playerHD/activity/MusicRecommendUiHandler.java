/*
 * Switches the music recommend page between its loaded list and its retry bar on the main thread.
 * It reads the items, adapter, list and bars straight from the activity's fields, and drops every
 * message once the page has started finishing.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * UI side of the music recommend page: 6 shows the loaded categories, 2 (no data) and 4 (request
 * failed) the retry bar.
 */
class MusicRecommendUiHandler extends Handler {

    private final MusicRecommendMainActivity activity;

    MusicRecommendUiHandler(MusicRecommendMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 6:
                activity.listAdapter.setItems(activity.items);
                // The adapter is attached only for the first result; later results reach the list
                // through setItems alone.
                if (activity.listView.getAdapter() == null) {
                    activity.listView.setAdapter(activity.listAdapter);
                }
                activity.loadingBar.setVisibility(View.INVISIBLE);
                activity.refreshBar.setVisibility(View.INVISIBLE);
                activity.findViewById(com.zaltatro.playerHD.R.id.content).setVisibility(View.VISIBLE);
                break;
            case 2:
            case 4:
                activity.loadingBar.setVisibility(View.INVISIBLE);
                activity.refreshBar.setVisibility(View.VISIBLE);
                // The content is taken out of the layout (GONE), not just hidden, while the retry
                // bar is up.
                activity.findViewById(com.zaltatro.playerHD.R.id.content).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
