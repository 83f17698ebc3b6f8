/*
 * Turns the player's callbacks into main-thread calls on the registered widget listeners. attach
 * subscribes once to UltimateSongPlayer, and each event is posted to a main-looper handler. A play
 * state of true starts a self-rescheduling tick that reports position and duration until the
 * player stops playing.
 */
package com.zaltatro.android.appwidget;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.ultimatetv.SongPlayEventListener;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Player events for the home-screen widgets: song, play state, and the progress once a second
 * while playing (position and duration in ms, as the widgets draw them).
 */
public class SongPlayerManager {

    public interface PlayerListener {
        void onSongChanged(KGMusic song);

        void onProgressChanged(long curPos, long totalPos);

        void onPlayStatusChanged(boolean isPlaying);
    }

    private static final long PROGRESS_INTERVAL_MS = 1000;
    private static final SongPlayerManager INSTANCE = new SongPlayerManager();

    /**
     * Copy-on-write lets a listener register or unregister from inside a callback without
     * disturbing the loop that is running.
     */
    private final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside the synchronized attach.
     */
    private boolean attached;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            long position = UltimateSongPlayer.getInstance().getPlayPositionMs();
            long duration = UltimateSongPlayer.getInstance().getPlayDurationMs();
            for (PlayerListener l : listeners) {
                l.onProgressChanged(position, duration);
            }
            // The tick reschedules itself only while the player still reports playing, so the
            // chain ends on its own. Its last run still reports the position it read.
            if (UltimateSongPlayer.getInstance().isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private final SongPlayEventListener playerEvents = new SongPlayEventListener() {
        @Override
        public void onPlay() {
            post(true);
        }

        @Override
        public void onPause() {
            post(false);
        }

        @Override
        public void onStop() {
            // Stop and completion are reported as not playing, the same as pause.
            post(false);
        }

        @Override
        public void onCompletion() {
            post(false);
        }

        @Override
        public void onPlaySongModified(final KGMusic kgMusic) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (PlayerListener l : listeners) {
                        l.onSongChanged(kgMusic);
                    }
                }
            });
        }
    };

    public static SongPlayerManager getInstance() {
        return INSTANCE;
    }

    /** Starts taking the player's events (once). */
    public synchronized void attach() {
        // Repeat calls return here, so the listener is added to the player only once.
        if (attached) {
            return;
        }
        attached = true;
        UltimateSongPlayer.getInstance().addSongPlayStateListener(playerEvents);
    }

    public void register(PlayerListener listener) {
        // addIfAbsent keeps one listener from being called twice for the same event.
        listeners.addIfAbsent(listener);
    }

    /** The BYD widgets' names for register / unregister. */
    public void addListener(PlayerListener listener) {
        register(listener);
    }

    public void removeListener(PlayerListener listener) {
        unregister(listener);
    }

    public void unregister(PlayerListener listener) {
        listeners.remove(listener);
    }

    private void post(final boolean isPlaying) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updatePlayState(isPlaying);
            }
        });
    }

    /** Tells the widgets the play state; while playing the progress ticks along. */
    public void updatePlayState(boolean isPlaying) {
        // Called directly, this runs the listeners on the caller's thread. The player events reach
        // it through post, on the main thread.
        for (PlayerListener l : listeners) {
            l.onPlayStatusChanged(isPlaying);
        }
        // Removing the pending tick first keeps repeated play events from starting a second tick
        // chain. With false, the chain simply stops.
        handler.removeCallbacks(progressTick);
        if (isPlaying) {
            handler.post(progressTick);
        }
    }
}
