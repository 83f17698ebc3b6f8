package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.playerHD.R;

/**
 * Refresh and "search again" of the lyric search screen: "search again" (nothing found) opens the
 * search dialog (10) to change singer and song; refresh asks the server again.
 */
class RefreshClickListener2 implements View.OnClickListener {

    private final LyricMoreOptionActivity activity;
    private CloudMusicListActivity cloudList;

    RefreshClickListener2(LyricMoreOptionActivity activity) {
        this.activity = activity;
    }

    /** Retry of the cloud list screen: the list is synced with the server again. */
    RefreshClickListener2(CloudMusicListActivity activity) {
        this.activity = null;
        this.cloudList = activity;
    }

    @Override
    public void onClick(View v) {
        if (cloudList != null) {
            cloudList.refreshBar.setVisibility(View.INVISIBLE);
            cloudList.syncCloudMusic();
            return;
        }
        if (v.getId() == R.id.btn_search_again) {
            activity.showDialog(10);
            return;
        }
        activity.refreshBar.setVisibility(View.INVISIBLE);
        activity.lyricsNotFoundBar.setVisibility(View.INVISIBLE);
        activity.lyricListContent.setVisibility(View.GONE);
        activity.loadingBar.setVisibility(View.VISIBLE);
        activity.sendLyricMessage(LyricMessageHandler.MSG_SEARCH);
    }
}
