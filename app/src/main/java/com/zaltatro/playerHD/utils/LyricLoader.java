package com.zaltatro.playerHD.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one bundled sound (the start-up greeting) once; release() frees the player.
 */
public class LyricLoader {

    private MediaPlayer player;

    public LyricLoader(Context context, int rawResId) {
        player = MediaPlayer.create(context, rawResId);
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
