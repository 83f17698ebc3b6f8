/*
 * Tracks audio focus per player: each Controller asks the AudioManager for music-stream focus on
 * play, gives it up on pause, and follows focus changes in its own flag.
 */
package com.zaltatro.common.utils;

import android.content.Context;
import android.media.AudioManager;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * Audio focus for a player: each Controller asks for the music stream's focus when its player
 * starts and gives it up when it pauses.
 */
public class AudioHelper {
    private static final AudioHelper INSTANCE = new AudioHelper();

    public static AudioHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Each call returns a new Controller with its own flag, so two players do not share focus
     * state.
     */
    public Controller obtainController() {
        return new Controller(AppContextHolder.getInstance().getContext());
    }

    public static class Controller implements AudioManager.OnAudioFocusChangeListener {
        private final AudioManager audioManager;
        /**
         * True only while a request was granted and no pause or permanent loss has followed.
         */
        private boolean hasFocus;

        Controller(Context context) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        public void onPlay() {
            if (!hasFocus) {
                // Asks only when the flag is clear; a refused request leaves it clear, so the next
                // onPlay asks again.
                hasFocus = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
        }

        public void onPause() {
            if (hasFocus) {
                audioManager.abandonAudioFocus(this);
                hasFocus = false;
            }
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only the flag changes here, and no player is paused; transient losses and ducking
            // leave it set, so a later onPause still gives focus up.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                hasFocus = false;
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                hasFocus = true;
            }
        }
    }
}
