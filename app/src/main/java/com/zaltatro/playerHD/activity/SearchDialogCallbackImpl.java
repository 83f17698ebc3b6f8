/*
 * Takes the keyword confirmed in the lyric search dialog, stores it on the lyric screen as artist,
 * track and title, switches the screen to its loading state and asks the screen's handler to
 * search again; blank input does nothing.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.playerHD.widget.PathChangeListener;

/**
 * The lyric search dialog was confirmed with a new keyword ("singer-song"): the screen searches
 * again with it.
 */
class SearchDialogCallbackImpl implements PathChangeListener {

    private final LyricMoreOptionActivity activity;

    SearchDialogCallbackImpl(LyricMoreOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPathChanged(String value) {
        if (value == null || value.trim().length() == 0) {
            return;
        }
        // The split is at the first dash only: "A - B - C" gives artist "A" and track "B - C".
        // Without a dash only the track changes, and the artist keeps its earlier value.
        int dash = value.indexOf('-');
        if (dash >= 0) {
            activity.artistName = value.substring(0, dash).trim();
            activity.trackName = value.substring(dash + 1).trim();
        } else {
            activity.trackName = value.trim();
        }
        activity.trackTitle = new StringBuffer(value.trim());
        activity.refreshBar.setVisibility(View.INVISIBLE);
        activity.lyricsNotFoundBar.setVisibility(View.INVISIBLE);
        activity.lyricListContent.setVisibility(View.GONE);
        activity.loadingBar.setVisibility(View.VISIBLE);
        activity.sendLyricMessage(LyricMessageHandler.MSG_SEARCH);
    }
}
