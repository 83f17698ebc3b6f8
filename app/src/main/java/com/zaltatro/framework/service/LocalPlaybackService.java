/*
 * Runs two separate MediaPlayer-based players behind one process-wide singleton: an FM player that
 * steps through a queue of channels, and a ringtone player for a single source. Every public
 * method is synchronized on the instance, and the MediaPlayer callbacks take the same lock and
 * first check that the calling player is still the current one, so a player replaced by a later
 * open cannot change state. FM use runs setKGFmDataSource, then playKGFm; openFm builds a fresh
 * player on every channel change. Registered FmPlayStateListeners hear prepare, play-state,
 * buffering, error and new-data events. The ringtone side keeps its own four-value state, which
 * each control method checks before touching the player.
 */
package com.zaltatro.framework.service;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import com.zaltatro.common.module.fm.FmPlayStateListener;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.utils.KGLog;

/**
 * The playback service's calls as this process serves them (PlaybackServiceUtil.getService()):
 * the FM player, which plays the channels of the FM queue one at a time (each channel's stream
 * URL), and the ringtone player, which plays one ringtone (file path or URL) once. Both use an
 * android MediaPlayer.
 */
public class LocalPlaybackService {
    private static final String TAG = "LocalPlaybackService";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile LocalPlaybackService instance;

    /**
     * A copy-on-write list lets notifyFm iterate without the lock while other threads add or
     * remove listeners.
     */
    private final CopyOnWriteArrayList<FmPlayStateListener> fmListeners = new CopyOnWriteArrayList<>();
    private RadioEntry[] fmQueue = new RadioEntry[0];
    /**
     * Index into fmQueue, kept in [0, length) by setKGFmDataSource and the modular next/prev
     * steps; with an empty queue it stays 0 and getKGFmCurrentChannel returns null.
     */
    private int fmPosition;
    private MediaPlayer fmPlayer;
    /**
     * True only after the current player's onPrepared has run, and cleared by releaseFmPlayer;
     * start, pause and seek are guarded by it because MediaPlayer rejects them before preparation.
     */
    private boolean fmPrepared;
    private boolean fmBuffering;
    /**
     * Read by the prepared callback to decide whether to start on its own.
     */
    private boolean fmPlayWhenReady;
    private boolean usingFmPlayer;
    /**
     * Kept here so each new player built by openFm starts at the last volume set.
     */
    private int fmVolume = 100;
    // Proxy the FM streams are asked to go through (kept; MediaPlayer streams directly)
    private String fmProxyHost;
    private int fmProxyPort;
    private Bundle fmUnicomProxy;

    public static LocalPlaybackService getInstance() {
        if (instance == null) {
            synchronized (LocalPlaybackService.class) {
                if (instance == null) {
                    instance = new LocalPlaybackService();
                }
            }
        }
        return instance;
    }

    private LocalPlaybackService() {
    }

    // ---- FM ----

    public void addKGFmPlayStateListener(FmPlayStateListener listener) {
        // Null is ignored and a listener already present is not added twice, so each event reaches
        // it once.
        if (listener != null && !fmListeners.contains(listener)) {
            fmListeners.add(listener);
        }
    }

    public void removeKGFmPlayStateListener(FmPlayStateListener listener) {
        fmListeners.remove(listener);
    }

    private interface FmEvent {
        void send(FmPlayStateListener listener) throws Exception;
    }

    /**
     * A listener that throws is logged and skipped, so the rest still receive the event.
     */
    private void notifyFm(FmEvent event) {
        for (FmPlayStateListener listener : fmListeners) {
            try {
                event.send(listener);
            } catch (Exception e) {
                KGLog.e(TAG, "fm listener failed: " + e);
            }
        }
    }

    /** The FM queue and the channel (mark) to start from; the channel is loaded, not started. */
    public synchronized void setKGFmDataSource(RadioEntry[] list, int mark) {
        // A null list becomes an empty queue, so the length checks elsewhere hold.
        fmQueue = list != null ? list : new RadioEntry[0];
        // An out-of-range mark falls back to the first channel, e.g. mark 5 on 3 entries gives 0.
        fmPosition = mark >= 0 && mark < fmQueue.length ? mark : 0;
        openFm(false);
        notifyFm(FmPlayStateListener::onPollNewData);
    }

    /**
     * Three cases: a prepared player starts now, a player still preparing is flagged so onPrepared
     * starts it, and with no player (never loaded, or dropped after an error) the current channel
     * is reopened with autoplay.
     */
    public synchronized void playKGFm() {
        usingFmPlayer = true;
        if (fmPlayer != null && fmPrepared) {
            fmPlayer.start();
            notifyFm(FmPlayStateListener::onPlayStateChanged);
        } else if (fmPlayer != null) {
            fmPlayWhenReady = true;
        } else {
            openFm(true);
        }
    }

    public synchronized void pauseKGFm() {
        // Clearing the flag also cancels a start still pending during preparation.
        fmPlayWhenReady = false;
        if (fmPlayer != null && fmPrepared && fmPlayer.isPlaying()) {
            fmPlayer.pause();
            notifyFm(FmPlayStateListener::onPlayStateChanged);
        }
    }

    public synchronized void stopKGFm() {
        fmPlayWhenReady = false;
        if (fmPlayer != null && fmPrepared) {
            // Pause plus seekTo(0) keeps the player prepared, so playKGFm can restart from the
            // beginning without reloading the stream.
            fmPlayer.pause();
            fmPlayer.seekTo(0);
            notifyFm(FmPlayStateListener::onPlayStateChanged);
        }
        usingFmPlayer = false;
    }

    public synchronized void releaseKGFm() {
        releaseFmPlayer();
        usingFmPlayer = false;
    }

    public synchronized boolean isKGFmPlaying() {
        return fmPlayer != null && fmPrepared && fmPlayer.isPlaying();
    }

    public synchronized boolean isKGFmBuffering() {
        // Reports buffering while preparing and between the buffering-start and buffering-end info
        // events.
        return fmPlayer != null && (!fmPrepared || fmBuffering);
    }

    public synchronized long getKGFmCurrentPosition() {
        return fmPlayer != null && fmPrepared ? fmPlayer.getCurrentPosition() : 0L;
    }

    public synchronized long getKGFmDuration() {
        return fmPlayer != null && fmPrepared ? fmPlayer.getDuration() : 0L;
    }

    public synchronized void seekKGFmTo(long position) {
        if (fmPlayer != null && fmPrepared) {
            // MediaPlayer takes the position as an int of milliseconds.
            fmPlayer.seekTo((int) position);
        }
    }

    /** volume 0-100. */
    public synchronized void setKGFmVolume(int volume) {
        // Clamped to 0..100, e.g. 150 becomes 100 and 60 becomes a factor of 0.6 on each channel.
        fmVolume = Math.max(0, Math.min(100, volume));
        if (fmPlayer != null) {
            fmPlayer.setVolume(fmVolume / 100f, fmVolume / 100f);
        }
    }

    public synchronized long getKGFmCurrentChannelId() {
        RadioEntry entry = getKGFmCurrentChannel();
        return entry != null ? entry.getId() : 0L;
    }

    public synchronized RadioEntry getKGFmCurrentChannel() {
        return fmPosition >= 0 && fmPosition < fmQueue.length ? fmQueue[fmPosition] : null;
    }

    /** Next channel (after the last: the first); eventCode tells what asked for it. */
    public synchronized void nextKGFm(int eventCode) {
        if (fmQueue.length == 0) {
            return;
        }
        KGLog.d(TAG, "nextKGFm, event: " + eventCode);
        // Wraps past the end, e.g. with 3 channels position 2 goes to 0.
        fmPosition = (fmPosition + 1) % fmQueue.length;
        openFm(true);
    }

    public synchronized void prevKGFm(int eventCode) {
        if (fmQueue.length == 0) {
            return;
        }
        KGLog.d(TAG, "prevKGFm, event: " + eventCode);
        // Adding the length keeps the value non-negative, e.g. (0 - 1 + 3) % 3 = 2.
        fmPosition = (fmPosition - 1 + fmQueue.length) % fmQueue.length;
        openFm(true);
    }

    /** Loads the current channel again (its song may have changed), playing on if it played. */
    public synchronized void reloadKGFmQueue() {
        // The autoplay choice is read before openFm releases the current player, which would make
        // isKGFmPlaying false.
        openFm(isKGFmPlaying() || fmPlayWhenReady);
        notifyFm(FmPlayStateListener::onPollNewData);
    }

    public synchronized int getKGFmQueuePosition() {
        return fmPosition;
    }

    public synchronized RadioEntry[] getKGFmQueue() {
        return fmQueue;
    }

    public synchronized void setUnicomProxyForFm(Bundle bundle) {
        fmUnicomProxy = bundle;
    }

    public synchronized void setProxyServerForFm(String host, int port) {
        fmProxyHost = host;
        fmProxyPort = port;
        KGLog.d(TAG, "setProxyServerForFm " + host + ":" + port);
    }

    /** The FM player is the one in use (played since it was last stopped or released). */
    public synchronized boolean isCurrentUseKGFmPlayer() {
        return usingFmPlayer;
    }

    private static String playUrlOf(RadioEntry entry) {
        return entry.getUrl();
    }

    private void openFm(boolean playWhenReady) {
        // The old player is released first, so its late callbacks find mp != fmPlayer and return.
        releaseFmPlayer();
        RadioEntry entry = getKGFmCurrentChannel();
        // With no channel or an empty URL, fmPlayer stays null and fmPlayWhenReady keeps its old
        // value.
        if (entry == null || TextUtils.isEmpty(playUrlOf(entry))) {
            KGLog.w(TAG, "openFm, no channel to play");
            return;
        }
        if (playWhenReady) {
            usingFmPlayer = true;
        }
        fmPlayWhenReady = playWhenReady;
        final MediaPlayer player = new MediaPlayer();
        fmPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setVolume(fmVolume / 100f, fmVolume / 100f);
        // The state change happens under the lock; listeners are notified after it is left, so no
        // listener code runs while the monitor is held.
        player.setOnPreparedListener(mp -> {
            synchronized (LocalPlaybackService.this) {
                if (mp != fmPlayer) {
                    return;
                }
                fmPrepared = true;
                if (fmPlayWhenReady) {
                    mp.start();
                }
            }
            notifyFm(FmPlayStateListener::onPrepared);
            notifyFm(FmPlayStateListener::onPlayStateChanged);
        });
        // Buffering events only set a flag and notify; returning false reports the info as not
        // handled.
        player.setOnInfoListener((mp, what, extra) -> {
            synchronized (LocalPlaybackService.this) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    fmBuffering = true;
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    fmBuffering = false;
                }
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                notifyFm(FmPlayStateListener::onBufferingStart);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                notifyFm(FmPlayStateListener::onBufferingEnd);
            }
            return false;
        });
        // A channel that ends (or fails) hands on to the next one
        player.setOnCompletionListener(mp -> nextKGFm(0));
        // Only the current player is released, but onError is sent to listeners either way;
        // returning true marks the error as handled, so MediaPlayer does not go on to the
        // completion listener.
        player.setOnErrorListener((mp, what, extra) -> {
            KGLog.e(TAG, "fm play error " + what + "/" + extra);
            synchronized (LocalPlaybackService.this) {
                if (mp == fmPlayer) {
                    releaseFmPlayer();
                }
            }
            notifyFm(listener -> listener.onError(what));
            return true;
        });
        // If setDataSource or prepareAsync throws, the player is released and fmPlayer left null,
        // so a later playKGFm reopens the channel.
        try {
            player.setDataSource(playUrlOf(entry));
            player.prepareAsync();
        } catch (Exception e) {
            KGLog.e(TAG, "openFm error: " + e.getMessage());
            releaseFmPlayer();
        }
    }

    // ---- ringtone ----

    /** Ringtone player states (getRingtonePlayStatus). */
    public static final int RINGTONE_IDLE = 0;
    public static final int RINGTONE_PREPARING = 1;
    public static final int RINGTONE_PLAYING = 2;
    public static final int RINGTONE_PAUSED = 3;

    private MediaPlayer ringtonePlayer;
    private String ringtoneSource;
    private int ringtoneState = RINGTONE_IDLE;

    /** Plays this ringtone from its start (the one playing before is dropped). */
    public synchronized void playNewRingtone(String dataSource) {
        // Any earlier ringtone is released first; an empty source therefore leaves nothing loaded
        // and the state idle.
        releaseRingtone();
        if (TextUtils.isEmpty(dataSource)) {
            return;
        }
        ringtoneSource = dataSource;
        final MediaPlayer player = new MediaPlayer();
        ringtonePlayer = player;
        ringtoneState = RINGTONE_PREPARING;
        player.setOnPreparedListener(mp -> {
            synchronized (LocalPlaybackService.this) {
                // The state check keeps the start from firing unless the ringtone is still waiting
                // to prepare.
                if (mp == ringtonePlayer && ringtoneState == RINGTONE_PREPARING) {
                    mp.start();
                    ringtoneState = RINGTONE_PLAYING;
                }
            }
        });
        player.setOnCompletionListener(mp -> {
            synchronized (LocalPlaybackService.this) {
                if (mp == ringtonePlayer) {
                    // Completion leaves the player loaded but idle, so playRingtone can start it
                    // again.
                    ringtoneState = RINGTONE_IDLE;
                }
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            KGLog.e(TAG, "ringtone play error " + what + "/" + extra);
            synchronized (LocalPlaybackService.this) {
                if (mp == ringtonePlayer) {
                    // An error on the current player drops it along with its source, and the state
                    // returns to idle.
                    releaseRingtone();
                }
            }
            return true;
        });
        try {
            player.setDataSource(dataSource);
            player.prepareAsync();
        } catch (Exception e) {
            KGLog.e(TAG, "playNewRingtone error: " + e.getMessage());
            releaseRingtone();
        }
    }

    /** Plays on the ringtone paused or ended; with none loaded nothing happens. */
    public synchronized void playRingtone() {
        // Idle with a loaded player happens after completion or stop; during preparation this call
        // does nothing.
        if (ringtonePlayer != null && (ringtoneState == RINGTONE_PAUSED || ringtoneState == RINGTONE_IDLE)) {
            ringtonePlayer.start();
            ringtoneState = RINGTONE_PLAYING;
        }
    }

    public synchronized void pauseRingtone() {
        if (ringtonePlayer != null && ringtoneState == RINGTONE_PLAYING) {
            ringtonePlayer.pause();
            ringtoneState = RINGTONE_PAUSED;
        }
    }

    /** Stops the ringtone; playRingtone starts it again from the beginning. */
    public synchronized void stopRingtone() {
        // Acts only while playing or paused; preparing or idle players are left as they are.
        if (ringtonePlayer != null && (ringtoneState == RINGTONE_PLAYING || ringtoneState == RINGTONE_PAUSED)) {
            ringtonePlayer.pause();
            ringtonePlayer.seekTo(0);
            ringtoneState = RINGTONE_IDLE;
        }
    }

    public synchronized void stopRingtoneWithCallback() {
        stopRingtone();
    }

    /**
     * Can be called with nothing loaded; it still clears the source and state.
     */
    public synchronized void releaseRingtone() {
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
        ringtoneSource = null;
        ringtoneState = RINGTONE_IDLE;
    }

    public synchronized int getRingtonePlayStatus() {
        return ringtoneState;
    }

    /** The ringtone loaded now, named by its data source ("" when none). */
    public synchronized String getRingtoneId() {
        return ringtoneSource != null ? ringtoneSource : "";
    }

    public synchronized boolean isRingtoneEqualsDataSource(String dataSource) {
        // A null argument, or no ringtone loaded, gives false.
        return ringtoneSource != null && ringtoneSource.equals(dataSource);
    }

    public synchronized boolean isPlayingRingtone() {
        return ringtoneState == RINGTONE_PLAYING;
    }

    /**
     * Leaves fmPlayWhenReady and usingFmPlayer alone; the callers set those themselves.
     */
    private void releaseFmPlayer() {
        if (fmPlayer != null) {
            fmPlayer.release();
            fmPlayer = null;
        }
        fmPrepared = false;
        fmBuffering = false;
    }
}
