package com.zaltatro.framework.netmusic.helper;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.common.entity.KGSong;

/**
 * Ties a net music page to its callback for the songs it asks to be played (a list, or a singer's
 * channel). The page releases it with its view, after which nothing is handed on.
 */
public class NetMusicHelper {

    /** What the page is told. */
    public interface Callback {
        /** Songs of the page ready to be shown or played. */
        void onSongsReady(KGSong[] songs);

        /** Songs of channel fmId (type fmType) to be played as a channel. */
        void playChannel(KGSong[] songs, int fmId, int fmType);
    }

    private Fragment fragment;
    private Callback callback;
    private final String sourcePath;

    public NetMusicHelper(Fragment fragment, Callback callback, String sourcePath) {
        this.fragment = fragment;
        this.callback = callback;
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /** Drops the page and its callback. */
    public void release() {
        fragment = null;
        callback = null;
    }
}
