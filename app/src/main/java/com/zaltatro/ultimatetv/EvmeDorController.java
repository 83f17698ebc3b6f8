package com.zaltatro.ultimatetv;

import android.os.SystemClock;

import com.zaltatro.ultimatetv.entity.SongTraceData;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.util.KGLog;

/**
 * Traces each song play of a song player: how it was played (local, network, cache), its buffer
 * state and how long it was heard. When the play ends (next song bound, stop, error) the record
 * goes to the TraceListener and, for long audio, to the book history's play counts.
 */
public class EvmeDorController {

    private static final String TAG = "EvmeDorController";

    private final IUltimateSongPlayer player;
    private volatile TraceListener traceListener;
    private SongTraceData current;
    private long prepareStartTime;
    private int pendingPlayType;
    private boolean pendingMagicSound;
    private boolean pendingUserChangeQuality;

    public EvmeDorController(IUltimateSongPlayer player) {
        this.player = player;
    }

    public void setTraceListener(TraceListener listener) {
        this.traceListener = listener;
    }

    /** A new song is about to be prepared: the previous one's record is closed first. */
    public synchronized void bindSong(KGMusic music) {
        if (current != null && current.kgMusic != music) {
            finish(false);
        }
        current = new SongTraceData();
        current.kgMusic = music;
        current.userChangeQuality = pendingUserChangeQuality;
        pendingUserChangeQuality = false;
    }

    /** The song's data source is being loaded. */
    public synchronized void load(KGMusic music) {
        if (current == null || current.kgMusic != music) {
            bindSong(music);
        }
    }

    public synchronized void setPlayType(int playType) {
        pendingPlayType = playType;
        if (current != null) {
            current.playType = playType;
        }
    }

    /** The current song's play type (1 local, 3 network, 4 cache). */
    public synchronized int getPlayType() {
        return pendingPlayType;
    }

    public synchronized void setMagicSound(int magicSound) {
        pendingMagicSound = magicSound == 1;
        if (current != null) {
            current.magicSound = pendingMagicSound;
        }
    }

    public synchronized void setUserChangeQuality(boolean userChangeQuality) {
        pendingUserChangeQuality = userChangeQuality;
        if (current != null) {
            current.userChangeQuality = userChangeQuality;
        }
    }

    public synchronized void onStartPrepare() {
        prepareStartTime = SystemClock.elapsedRealtime();
        if (current != null) {
            current.playType = pendingPlayType;
            current.magicSound = pendingMagicSound;
        }
    }

    public synchronized void onSongUrlLoaded(KGMusic music, boolean fromCache) {
        load(music);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onSongUrlLoaded songId:" + (music == null ? null : music.getSongId()) + " fromCache:" + fromCache);
        }
    }

    public synchronized void onNetworkUnavailable() {
        if (current != null) {
            current.bufferState = 4;
        }
    }

    /** A local file plays without loading a URL. */
    public synchronized void onSkipAuthentication() {
        if (current != null) {
            current.bufferState = 1;
        }
    }

    public synchronized void updateState(int bufferState) {
        if (current != null) {
            current.bufferState = bufferState;
        }
    }

    /** The play of music ended; error: it ended on a failure. */
    public synchronized void finishTrace(KGMusic music, boolean error) {
        if (current == null || (music != null && current.kgMusic != music)) {
            return;
        }
        current.error = error;
        finish(false);
    }

    /** The player stopped: the current record is closed. */
    public synchronized void stopTrace() {
        if (current != null) {
            finish(false);
        }
    }

    public synchronized void release() {
        current = null;
        traceListener = null;
    }

    private void finish(boolean completed) {
        SongTraceData data = current;
        current = null;
        if (data == null) {
            return;
        }
        long position = Math.max(0L, player.getPlayPositionMs());
        long duration = player.getPlayDurationMs();
        data.position = position;
        data.quality = player.getCurrentPlayQuality();
        data.songInfo = player.getSongInfo();
        data.completed = completed || (duration > 0 && position >= duration - 1000);
        if (data.completed) {
            data.playState = 8;
        }
        data.actualPlayTime = prepareStartTime > 0 ? Math.min(position, SystemClock.elapsedRealtime() - prepareStartTime) : position;
        prepareStartTime = 0;
        if (data.kgMusic != null && data.kgMusic.getIsLongAudio() == 1) {
            RecentLBookSyncManager.getInstance().addPlaybackBehavior(data);
        }
        TraceListener listener = traceListener;
        if (listener != null) {
            try {
                listener.onTrace(data);
            } catch (Throwable t) {
                KGLog.e(TAG, "onTrace failed: " + t);
            }
        }
    }
}
