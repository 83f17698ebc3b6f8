package com.zaltatro.android.common.delegate;

import android.os.Bundle;

/**
 * Where the songs of a page come from: the source its opener handed in ("song_source"), else
 * the page's own path (its openers' titles and its own).
 */
public class SongSourceDelegate {

    static final String KEY_SONG_SOURCE = "song_source";

    private final DelegateFragment fragment;
    private String songSource;

    public SongSourceDelegate(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    public void init() {
        Bundle args = fragment.getArguments();
        songSource = args != null ? args.getString(KEY_SONG_SOURCE) : null;
    }

    public String getSongSource() {
        return songSource != null ? songSource : fragment.getSourcePath();
    }
}
