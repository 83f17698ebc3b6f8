package com.zaltatro.android.mymusic.localmusic;

/**
 * The local music list page's shared state: how many singers the singer tab lists (set by
 * LocalMusicDao when it groups the local songs by singer).
 */
public class MyLocalMusicListFragment {
    public static int sArtistCount;
}
