package com.zaltatro.android.auto.channel.nio;

import com.zaltatro.AppPrefs;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

/**
 * The player page's side of the NIO car media center: whether the car's karaoke (accompaniment
 * with the car microphone) is on, and keeping the media center told of the song and play state.
 */
public final class NioMediaHelper {

    private static final NioMediaHelper INSTANCE = new NioMediaHelper();

    public static NioMediaHelper getInstance() {
        return INSTANCE;
    }

    private NioMediaHelper() {
    }

    /** The accompaniment is on and the car microphone is not forced off. */
    public boolean isKtvPlaying() {
        return AppPrefs.isKtvAccompanyOpen()
                && NioMediaCenterClient.getKtvMicMode() != NioMediaCenterClient.FORCE_CLOSE_MIC;
    }

    /** The quality may change only while the car's karaoke is off. */
    public boolean isQualitySwitchable() {
        return !isKtvPlaying();
    }

    /** The song's info changed: the media center shows the new one. */
    public void onSongInfoChanged() {
        NioMediaCenterClient.onMetaDataChange(UltimateSongPlayer.getInstance().getCurPlaySong());
    }

    /** The player page came back: the media center gets the current song and play state. */
    public void onPlayerResume() {
        NioMediaCenterClient.onMetaDataChange(UltimateSongPlayer.getInstance().getCurPlaySong());
        NioMediaCenterClient.onPlayStateChange(UltimateSongPlayer.getInstance().isPlaying());
    }

    /** The player page is gone: its karaoke float bar goes with it. */
    public void onPlayerDestroyView() {
        NioMediaCenterClient.hideKtvFloatBar(NioMediaCenterClient.AUTO_OPEN_MIC);
    }
}
