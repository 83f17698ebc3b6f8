package com.zaltatro.playerHD.base.frame.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Where the songs of a page come from, handed on to the pages it opens under "song_source": the
 * source the page was opened with, else the page's own path.
 */
public class SongSourceDelegate {

    private final PadDelegateFragment fragment;
    private String songSource;

    public SongSourceDelegate(PadDelegateFragment fragment) {
        this.fragment = fragment;
    }

    public void init() {
        Bundle args = fragment.getArguments();
        songSource = args == null ? null : args.getString("song_source");
    }

    public String getSongSource() {
        return TextUtils.isEmpty(songSource) ? fragment.getSourcePath() : songSource;
    }
}
