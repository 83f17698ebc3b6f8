/*
 * Wraps one kgplayer player and registers itself as that player's listener set in the constructor,
 * so every player event passes through the overrides here before it reaches the service's
 * Listener. The expected order is open() then start(); a start() that comes before preparation is
 * kept in startWhenPrepared and carried out in onPrepared. The wake lock is taken on start() and
 * dropped on pause(), stop(), completion and error, and effect settings go to the effect
 * controller rather than the player.
 */
package com.zaltatro.common.player.engine;

import android.content.Context;
import android.os.PowerManager;

import com.zaltatro.common.player.engine.effect.EqualizerParams;
import com.zaltatro.common.player.kgplayer.effect.controller.BaseEffectController;

/**
 * The playback service's player: one of the kgplayer players (DefaultPlayer: the system decoder,
 * AlternatePlayer: the core player) with its effect controller. Opens a path, starts when prepared,
 * holds the wake lock while started and hands the player's events on to one Listener.
 */
public abstract class KGPlayer implements com.zaltatro.common.player.kgplayer.KGPlayer.AllListeners {

    /** The events the service listens to. */
    public interface Listener {
        /**
         * The returned boolean is not read by this class.
         */
        boolean onError(KGPlayer mp, int what, int extra);

        /**
         * Returning true makes open() fail without touching the player.
         */
        boolean interceptUrl(String url);

        void onBufferingStart();

        void onCompletion(KGPlayer mp);

        void onBufferingEnd();

        void onSeekComplete(KGPlayer mp);

        void onReleased();

        void onPrepared(KGPlayer mp);

        void onBufferingUpdate(KGPlayer mp, int percent);
    }

    protected final com.zaltatro.common.player.kgplayer.KGPlayer player;
    protected final BaseEffectController effects;
    private Listener listener;
    private PowerManager.WakeLock wakeLock;
    /**
     * Set by a start() that comes before the player is prepared; cleared by open(), pause(),
     * stop() and by onPrepared when it starts the player.
     */
    private boolean startWhenPrepared;
    /**
     * Tracks whether a buffering start was reported, so each start and end reaches the Listener
     * once; reset by open() and stop().
     */
    private boolean buffering;

    protected KGPlayer(com.zaltatro.common.player.kgplayer.KGPlayer player, BaseEffectController effects) {
        this.player = player;
        this.effects = effects;
        // This replaces every listener the player had; since this class is not a
        // PlayerErrorListener, the player's error listener is cleared too.
        player.setListeners(this);
    }

    /** The kgplayer player it plays on (the volume fader's). */
    public com.zaltatro.common.player.kgplayer.KGPlayer getPlayer() {
        return player;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Sets the path and prepares it; false when the path can't be taken. */
    public boolean open(String path) {
        if (listener != null && listener.interceptUrl(path)) {
            return false;
        }
        try {
            // Both flags are reset before the new source, so a pending start or buffering state
            // from the previous track does not carry over.
            startWhenPrepared = false;
            buffering = false;
            player.setDataSourceByPath(path);
            player.prepareAsync();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void start() {
        if (player.isPrepared()) {
            player.start();
        } else {
            startWhenPrepared = true;
        }
        // Taken in both branches, so it is already held while preparation is still pending.
        setWakeLockHeld(true);
    }

    public void pause() {
        startWhenPrepared = false;
        player.pause();
        setWakeLockHeld(false);
    }

    public void stop() {
        startWhenPrepared = false;
        buffering = false;
        player.stop();
        setWakeLockHeld(false);
    }

    public void release() {
        // stop() first drops the wake lock and any pending start before the player is released;
        // the Listener hears of the release last.
        stop();
        player.release();
        if (listener != null) {
            listener.onReleased();
        }
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    public int getState() {
        return player.getStatus();
    }

    /** Volume of both channels, 0..1 (the balance is the effects'). */
    public void setVolume(float left, float right) {
        // The player takes one volume, so the louder side wins: (0.3, 0.8) sets 0.8.
        player.setVolume(Math.max(left, right));
    }

    /** A PowerManager wake lock of this mode is held while the player is started. */
    public void setWakeMode(Context context, int mode) {
        // Whether the old lock was held is kept, so replacing it during playback keeps the device
        // awake.
        boolean held = wakeLock != null && wakeLock.isHeld();
        setWakeLockHeld(false);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, getClass().getName());
        // Not reference counted, so one release() undoes however many acquire() calls came before.
        wakeLock.setReferenceCounted(false);
        setWakeLockHeld(held);
    }

    private void setWakeLockHeld(boolean held) {
        if (wakeLock == null) {
            return;
        }
        if (held && !wakeLock.isHeld()) {
            wakeLock.acquire();
        } else if (!held && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void setEqualizer(EqualizerParams params) {
        // A null curve or band array is ignored, and the previous curve stays in force.
        if (params != null && params.getBands() != null) {
            effects.setEqualizerBands(params.getBands());
        }
    }

    /** 0 left only, 50 centre, 100 right only. */
    public void setBalance(int percent) {
        effects.setVolumeBalance(percent);
    }

    public void setBass(int percent, boolean fromUser) {
        effects.setBassBoost(percent, fromUser);
    }

    public void setSurround(int percent, boolean fromUser) {
        effects.setVirtualizer(percent, fromUser);
    }

    public void setDbBoost(int level) {
        effects.setVolumeBoost(level);
    }

    // ---- the kgplayer player's events ----

    @Override
    public void onPrepared(com.zaltatro.common.player.kgplayer.KGPlayer mp) {
        if (listener != null) {
            listener.onPrepared(this);
        }
        if (startWhenPrepared) {
            // Cleared before starting so the deferred start runs once; the Listener has already
            // been told of the preparation.
            startWhenPrepared = false;
            player.start();
        }
    }

    @Override
    public void onCompletion(com.zaltatro.common.player.kgplayer.KGPlayer mp) {
        setWakeLockHeld(false);
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    @Override
    public void onError(com.zaltatro.common.player.kgplayer.KGPlayer mp, int what, int extra) {
        setWakeLockHeld(false);
        if (listener != null) {
            listener.onError(this, what, extra);
        }
    }

    @Override
    public void onInfo(com.zaltatro.common.player.kgplayer.KGPlayer mp, int what, int extra) {
        if (listener == null) {
            return;
        }
        // Only transitions are passed on: a second BUFFERING_START while buffering, or an END with
        // none pending, is dropped, as are all other info codes.
        if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START && !buffering) {
            buffering = true;
            listener.onBufferingStart();
        } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END && buffering) {
            buffering = false;
            listener.onBufferingEnd();
        }
    }

    // the service takes no byte or text info
    @Override
    public void onByteInfo(com.zaltatro.common.player.kgplayer.KGPlayer mp, int what, int extra, byte[] bytes) {
    }

    @Override
    public void onStringInfo(com.zaltatro.common.player.kgplayer.KGPlayer mp, int what, int extra, String string) {
    }

    @Override
    public void onSeekComplete(com.zaltatro.common.player.kgplayer.KGPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete(this);
        }
    }

    @Override
    public void onBufferingUpdate(com.zaltatro.common.player.kgplayer.KGPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(this, percent);
        }
    }
}
