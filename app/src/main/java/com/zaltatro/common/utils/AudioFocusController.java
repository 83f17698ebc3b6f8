package com.zaltatro.common.utils;

import com.zaltatro.AppPrefs;

/**
 * The app's stored audio-focus state, which the playback service's play command reads.
 */
public class AudioFocusController {
    private static final AudioFocusController INSTANCE = new AudioFocusController();

    public static AudioFocusController getInstance() {
        return INSTANCE;
    }

    /** Forgets that the app holds focus, before focus is given up. */
    public void reset() {
        AppPrefs.saveHasAudioFocus(false);
    }
}
