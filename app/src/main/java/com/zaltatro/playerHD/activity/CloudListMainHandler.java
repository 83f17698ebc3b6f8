package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * UI side of a cloud list. 1: the list changed: its songs are read again and shown; 2: the sync
 * failed: the retry bar shows; 1541: whether "download all" can be offered (obj Boolean).
 */
class CloudListMainHandler extends Handler {

    private final CloudMusicListActivity activity;

    CloudListMainHandler(CloudMusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.loadingBar.setVisibility(View.GONE);
            activity.songs.clear();
            activity.songs.addAll(activity.updateBackVisibility(activity.playlistId));
            activity.songAdapter.setSongs(activity.songs);
            activity.updateListHeight(activity.songAdapter);
            activity.updateSyncButtons();
            break;
        case 2:
            activity.loadingBar.setVisibility(View.GONE);
            activity.refreshBar.setVisibility(View.VISIBLE);
            break;
        case 1541:
            activity.cloudDownloadButton.setEnabled(Boolean.TRUE.equals(msg.obj));
            break;
        default:
            break;
        }
    }
}
