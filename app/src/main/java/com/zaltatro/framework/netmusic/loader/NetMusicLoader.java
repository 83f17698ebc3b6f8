package com.zaltatro.framework.netmusic.loader;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.common.entity.KGSong;

/**
 * A page's loader of net songs (a channel's, a list's): the page it loads for, the one it tells
 * and the statistics path the songs get.
 */
public class NetMusicLoader {

    /** Told of loaded songs (a channel's with its id and type). */
    public interface Listener {
        void onSongsLoaded(KGSong[] songs);

        void onSongsLoaded(KGSong[] songs, int fmId, int fmType);
    }

    /** The same answers under the names the web pages use. */
    public interface Callback {
        void onSongsLoaded(KGSong[] songs);

        void onChannelSongsLoaded(KGSong[] songs, int fmId, int fmType);
    }

    private final Fragment fragment;
    private final Listener listener;
    private final String source;

    public NetMusicLoader(Fragment fragment, Listener listener, String source) {
        this.fragment = fragment;
        this.listener = listener;
        this.source = source;
    }
}
