package com.zaltatro.framework.service;

import com.zaltatro.framework.service.mediasession.MediaSessionManager;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

/**
 * Reports the song player's state (PlaybackState.STATE_* values: 2 paused, 3 playing,
 * 6 buffering...) and position to the media session. Reports of an older play session than the
 * last one seen are dropped.
 */
public class PlaybackStateReporter {
    private static final PlaybackStateReporter INSTANCE = new PlaybackStateReporter();

    private int sessionId = Integer.MIN_VALUE;
    private int state = 0;
    private int ticks = 0;

    public static PlaybackStateReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void reportState(int playSessionId, int state) {
        if (playSessionId < sessionId) {
            return;
        }
        sessionId = playSessionId;
        this.state = state;
        ticks = 0;
        MediaSessionManager.getInstance().setPlaybackState(state, UltimateSongPlayer.getInstance().getPlayPositionMs());
    }

    // Called on each progress tick; the position goes out once every `interval` ticks
    public synchronized void reportProgress(int interval) {
        if (++ticks < interval) {
            return;
        }
        ticks = 0;
        MediaSessionManager.getInstance().setPlaybackState(state, UltimateSongPlayer.getInstance().getPlayPositionMs());
    }
}
