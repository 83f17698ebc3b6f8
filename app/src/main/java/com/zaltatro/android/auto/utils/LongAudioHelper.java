package com.zaltatro.android.auto.utils;

import android.media.MediaPlayer;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.KGLog;

/**
 * Plays the spoken VIP prompt when a long-audio item needs VIP, and stops it.
 */
public class LongAudioHelper {
    private static final String TAG = "LongAudioHelper";
    private MediaPlayer player;

    /** Plays the prompt sound (a raw resource id) once; a prompt still playing is stopped first. */
    public void showVipDialog(int rawResId) {
        stop();
        try {
            player = MediaPlayer.create(AppContextHolder.getInstance().getContext(), rawResId);
        } catch (Exception e) {
            KGLog.e(TAG, "showVipDialog, e:" + e);
            player = null;
        }
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(mp -> stop());
        player.start();
    }

    public void stop() {
        MediaPlayer mp = player;
        player = null;
        if (mp != null) {
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
    }
}
