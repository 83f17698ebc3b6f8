/*
 * Keeps one session for the whole process, built by init and torn down by release; its callback
 * turns each transport command into a call on the song player singletons. setPlaybackState and
 * refresh do nothing before init has run, or after release until init runs again. init,
 * setPlaybackState, getSession and release all synchronize on the one instance, so a release
 * cannot interleave with a state update.
 */
package com.zaltatro.framework.service.mediasession;

import android.content.Context;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

/**
 * The media session of the playback service: car keys, steering wheel buttons and the system
 * media controls reach the song player through it, and it shows the player's state.
 */
public class MediaSessionManager {
    private static final MediaSessionManager INSTANCE = new MediaSessionManager();

    private MediaSession session;

    public static MediaSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String tag) {
        // A second init keeps the first session, so the context and tag of later calls are
        // ignored.
        if (session != null) {
            return;
        }
        session = new MediaSession(context, tag);
        session.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                UltimateSongPlayer.getInstance().play();
            }

            @Override
            public void onPause() {
                UltimateSongPlayer.getInstance().pause();
            }

            @Override
            public void onSkipToNext() {
                UltimateSongPlayer.getInstance().next();
            }

            @Override
            public void onSkipToPrevious() {
                // Previous goes through PlayerManager, unlike the other commands, which go
                // straight to the song player.
                PlayerManager.getInstance().playPrevious();
            }

            @Override
            public void onSeekTo(long pos) {
                // The position is narrowed to int, so a value above Integer.MAX_VALUE ms would
                // wrap.
                UltimateSongPlayer.getInstance().seekTo((int) pos);
            }

            @Override
            public void onStop() {
                // Stop only pauses, so the queue and the position stay for a later play.
                UltimateSongPlayer.getInstance().pause();
            }
        });
        session.setActive(true);
    }

    // Shows the player state (a PlaybackState.STATE_* value) at the given position
    public synchronized void setPlaybackState(int state, long positionMs) {
        if (session == null) {
            return;
        }
        // The same set of actions is advertised in every state, and the speed is 1 only in
        // STATE_PLAYING, so controllers move the shown position forward only while playing.
        session.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE
                        | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackState.ACTION_SEEK_TO | PlaybackState.ACTION_STOP)
                .setState(state, positionMs, state == PlaybackState.STATE_PLAYING ? 1f : 0f)
                .build());
    }

    public synchronized MediaSession getSession() {
        return session;
    }

    /** Shows the player's current state and position again (e.g. after the play queue changed). */
    public void refresh() {
        boolean playing = UltimateSongPlayer.getInstance().isPlaying();
        // Any state that is not playing, buffering or stopped included, is shown as paused.
        setPlaybackState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                UltimateSongPlayer.getInstance().getPlayPositionMs());
    }

    public synchronized void release() {
        if (session != null) {
            // The session is deactivated before it is released, and the field is nulled so that a
            // later init builds a new session.
            session.setActive(false);
            session.release();
            session = null;
        }
    }
}
