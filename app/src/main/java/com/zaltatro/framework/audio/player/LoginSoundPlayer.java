package com.zaltatro.framework.audio.player;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a short sound from the app's raw resources once (the start-up sound); the listener hears
 * when it has finished.
 */
public class LoginSoundPlayer {

    private MediaPlayer player;

    public LoginSoundPlayer(Context context, int rawResId, MediaPlayer.OnCompletionListener listener) {
        player = MediaPlayer.create(context, rawResId);
        if (player != null) {
            player.setOnCompletionListener(listener);
        }
    }

    public void play() {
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
