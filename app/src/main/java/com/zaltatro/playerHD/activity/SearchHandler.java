/*
 * Switches which of the lyric screen's areas is visible (loading bar, refresh bar, not-found bar,
 * candidate list), based on the code that the search and download work sends. Code 4 shows a
 * message and closes the screen, and code 5 shows a message and brings the list back. Codes
 * outside 1 to 5 are ignored.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.LyricListAdapter;

/**
 * Main-thread side of the lyric search screen: shows the candidates (1), the refresh bar when the
 * server was not reached (2), the "not found" bar (3); after a lyric was applied it closes (4), a
 * failed download is told (5).
 */
class SearchHandler extends Handler {

    static final int MSG_FOUND = 1;
    static final int MSG_FAILED = 2;
    static final int MSG_NOT_FOUND = 3;
    static final int MSG_APPLIED = 4;
    static final int MSG_DOWNLOAD_FAILED = 5;

    private final LyricMoreOptionActivity activity;

    SearchHandler(LyricMoreOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the screen started closing are dropped, so no view of a
        // finishing activity is touched.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_FOUND:
                // A new adapter is built over the screen's lyrics list for each result, so the
                // list shows the latest candidates rather than an earlier search's.
                activity.lyricAdapter = new LyricListAdapter(activity, activity.lyrics);
                activity.lyricListView.setAdapter(activity.lyricAdapter);
                activity.loadingBar.setVisibility(View.GONE);
                activity.refreshBar.setVisibility(View.INVISIBLE);
                activity.lyricsNotFoundBar.setVisibility(View.INVISIBLE);
                activity.lyricListContent.setVisibility(View.VISIBLE);
                break;
            case MSG_FAILED:
                activity.loadingBar.setVisibility(View.GONE);
                activity.lyricsNotFoundBar.setVisibility(View.INVISIBLE);
                activity.refreshBar.setVisibility(View.VISIBLE);
                break;
            case MSG_NOT_FOUND:
                activity.loadingBar.setVisibility(View.GONE);
                activity.refreshBar.setVisibility(View.INVISIBLE);
                activity.lyricsNotFoundBar.setVisibility(View.VISIBLE);
                break;
            // The message is shown before finish(), while the activity can still show it.
            case MSG_APPLIED:
                activity.showMessageRes(R.string.hd1_lyric_applied);
                activity.finish();
                break;
            case MSG_DOWNLOAD_FAILED:
                // Only the loading bar and the list change here, and the other bars keep their
                // state, so another candidate can be picked after the failed download.
                activity.loadingBar.setVisibility(View.GONE);
                activity.lyricListContent.setVisibility(View.VISIBLE);
                activity.showMessageRes(R.string.lyric_download_faile);
                break;
            default:
                break;
        }
    }
}
