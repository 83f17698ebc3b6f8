package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * UI side of the cloud playlist list. 1: the lists are ready: the list shows with the time of
 * this sync; 2: the sync failed: the retry bar shows.
 */
class CallbackHandler extends Handler {

    private final CloudMusicPlaylistListActivity activity;

    CallbackHandler(CloudMusicPlaylistListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.loadingBar.setVisibility(View.GONE);
        if (msg.what == 1) {
            activity.refreshBar.setVisibility(View.INVISIBLE);
            activity.lastSyncTimeView.setText(activity.currentTimeText());
            if (activity.getListView().getAdapter() == null) {
                activity.getListView().setAdapter(activity.playlistAdapter);
            }
            activity.playlistAdapter.notifyDataSetChanged();
            activity.getListView().setVisibility(View.VISIBLE);
        } else if (msg.what == 2) {
            activity.refreshBar.setVisibility(View.VISIBLE);
        }
    }
}
