package com.zaltatro.auto.proxy.gac;

import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import config.LayoutConfig;

/**
 * Hands the app's media changes to the car's media display (the channel's dashboard): the song
 * now playing, the play state, the source list, and changes of the song's data such as its
 * favourite mark.
 */
public final class MediaTransformUtil {

    private static final MediaTransformUtil INSTANCE = new MediaTransformUtil();

    private MediaTransformUtil() {
    }

    public static MediaTransformUtil getInstance() {
        return INSTANCE;
    }

    public void onPlayAudioChange(KGMusic music) {
        if (music == null) {
            return;
        }
        LayoutConfig.getInstance().sendMusicName(music.songName);
        LayoutConfig.getInstance().sendMusicAlbum(music.albumImg);
    }

    public void onPlayStateChange() {
        LayoutConfig.getInstance().sendPlayState(UltimateSongPlayer.getInstance().isPlaying());
    }

    /** A new list is being played from this app. */
    public void onMediaSourceChange(ResourceInfo resourceInfo) {
        LayoutConfig.getInstance().sendKugouMusicSource();
    }

    /** The current song's favourite mark changed: its data is sent again. */
    public void onFavorStateChange() {
        LayoutConfig.getInstance().onPlaySongModified();
    }
}
