/*
 * Wraps one CorePlayer and relays its events to a single PlayerListener, tracking prepared,
 * paused, buffer and volume state on this side. A caller sets a source with setMediaSource or
 * setVideoSource and then calls prepareAsync. The core then calls onPrepared, which decides from
 * playWhenReady and the one-off flag whether to call play(). Volume is stored here so that mute
 * and unmute can restore it. Effect levels go to the core through addEffect the first time an
 * effect is used. The other effect settings are only stored in a map.
 */
package com.zaltatro.common.player.kgplayer;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.zaltatro.common.player.kugouplayer.AudioTypeInfo;
import com.zaltatro.common.player.kugouplayer.KGVisualizer;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.ultimatetv.IKGVisualizerListener;
import com.zaltatro.ultimatetv.entity.MediaProbeInfo;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * One engine player (a CorePlayer) with the play-state callbacks the player managers listen to:
 * plays when prepared if play-when-ready is set, keeps mute/volume, and turns the core's
 * listener calls into PlayerListener calls.
 */
public class KgPlayer implements KGPlayer.AllListeners {
    private static final String TAG = "KgPlayer";

    /**
     * Kept only so callers can read it back through getPlayerType; nothing in this class branches
     * on it.
     */
    private final int playerType;
    private final CorePlayer player;
    private PlayerListener playStateListener;
    private IKGVisualizerListener visualizerListener;

    /**
     * Defaults to true, so a freshly built player starts as soon as its first source is prepared.
     */
    private boolean playWhenReady = true;
    // Applies to the next prepared source only, then falls back to playWhenReady.
    private Boolean oneOffPlayWhenReady;
    /**
     * Set true only in onPrepared and cleared by every source change, stop, reset, release,
     * completion and error, so flush works only between a successful prepare and the next of those
     * events.
     */
    private boolean prepared;
    private boolean paused;
    private boolean buffering;
    private boolean muted;
    private boolean looping;
    private boolean fullScreen;
    /**
     * The wanted level, kept while muted so that setMute(false) can send it again.
     */
    private float volume = 1.0f;
    private int bufferPercent;
    private int effectMode;
    private int effectSlot;
    private final Map<AudioEffect, Integer> effectLevels = new HashMap<>();
    private final Map<String, Integer> effectParams = new HashMap<>();

    public KgPlayer(int playerType, Looper playerLooper, Looper callbackLooper, PlayerListener listener) {
        this.playerType = playerType;
        // The core gets playerLooper; the second argument is fixed to false for every instance.
        this.player = CorePlayer.create(playerLooper, false);
        this.playStateListener = listener;
        // When create returns null, the listener and callback looper are not wired.
        if (player != null) {
            player.setListeners(this);
            // A null callbackLooper skips setLooper entirely.
            if (callbackLooper != null) {
                player.setLooper(callbackLooper);
            }
        }
    }

    public KGPlayer getPlayer() {
        return player;
    }

    public KGPlayer getKGPlayer() {
        return player;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayStateListener(PlayerListener listener) {
        this.playStateListener = listener;
    }

    /**
     * Alias of setPlayStateListener; a later call to either replaces the single listener.
     */
    public void setCallback(PlayerListener listener) {
        setPlayStateListener(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void setOneOffPlayWhenReady(boolean playWhenReady) {
        this.oneOffPlayWhenReady = playWhenReady;
    }

    // ---- source ----

    public void setMediaSource(LongAudioViewModel model) {
        // Clears the old source's state before handing the new one to the core, so isPrepared
        // stays false until onPrepared fires again.
        prepared = false;
        paused = false;
        bufferPercent = 0;
        AudioTypeInfo info = model.getAudioTypeInfo();
        // Precedence is stream, then custom data source, then path. A model that has both a stream
        // and a path plays the stream.
        if (model.getStream() != null) {
            player.setStreamDataSource(model.getStream(), info, model.getStartPos(), model.getEndPos());
        } else if (model.getDataSource() != null) {
            player.setCustomDataSource(model.getDataSource(), info, model.getStartPos(), model.getEndPos());
        } else {
            player.setDataSource(model.getPath(), info, model.getStartPos(), model.getEndPos());
        }
    }

    public void setVideoSource(String path, int audioType) {
        // The model built here has no stream, data source or range, so setMediaSource sends it
        // through setDataSource with start and end 0.
        AudioTypeInfo info = new AudioTypeInfo();
        info.audioType = audioType;
        setMediaSource(new LongAudioViewModel.Builder().setPath(path).setAudioTypeInfo(info).build());
    }

    // ---- transport ----

    public void prepareAsync() {
        prepared = false;
        player.prepareAsync();
    }

    public void play() {
        // The listener gets onPlay after the core call whatever that call did. This also happens
        // when onPrepared starts playback itself.
        player.start();
        paused = false;
        if (playStateListener != null) {
            playStateListener.onPlay();
        }
    }

    public void pause() {
        player.pause();
        paused = true;
        if (playStateListener != null) {
            playStateListener.onPause();
        }
    }

    public void stop() {
        player.stop();
        prepared = false;
        paused = false;
        if (playStateListener != null) {
            playStateListener.onStop();
        }
    }

    public void reset() {
        // Like stop this calls the core's stop, not a core reset. It also zeroes bufferPercent and
        // reports onReset instead of onStop.
        player.stop();
        prepared = false;
        paused = false;
        bufferPercent = 0;
        if (playStateListener != null) {
            playStateListener.onReset();
        }
    }

    /** Drops what was buffered: the source starts again from its current position. */
    public void flush() {
        // Does nothing before preparation or after completion or an error, since prepared is false
        // then.
        if (prepared) {
            player.seekTo(player.getCurrentPosition());
        }
    }

    public void release() {
        player.release();
        prepared = false;
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public void setLooper(Looper looper) {
        player.setLooper(looper);
    }

    public void setLoopCount(int count) {
        // Only 0 counts as not looping; any other count, negative included, sets the flag.
        looping = count != 0;
        player.setLoop(count);
    }

    // ---- state ----

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        // Asks the core directly, unlike isPaused, which only reflects this class's own pause,
        // play, stop and reset calls.
        return player.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isCompleted() {
        return player.isCompleted();
    }

    public boolean isLooping() {
        return looping;
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public int getBufferedPosition() {
        return player.getBufferSize();
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    public int getAudioTrackCount() {
        return player.getAudioTrackCount();
    }

    public int[] getPlaySpeed() {
        return player.getPlaySpeed();
    }

    public void setPlaySpeed(int num, int den) {
        player.setPlaySpeed(num, den);
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    /** The core reports no probe data for a plain source. */
    public MediaProbeInfo getMediaProbeInfo() {
        return null;
    }

    // ---- volume ----

    /** The wanted volume (kept while muted). */
    public float getVolume() {
        return volume;
    }

    /** Per-stream volumes of a multi-stream (magic sound) source. */
    public void setStreamVolumes(PlayController.StreamVolume[] streamVolumes) {
        player.setStreamVolume(streamVolumes);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        // While muted only the stored level changes. For example, setVolume(0.6) during mute sends
        // nothing, and a later setMute(false) sends 0.6.
        if (!muted) {
            player.setVolume(volume);
        }
    }

    /** type 2 = ramp step from the fader: the level is applied, the wanted volume is kept. */
    public void setVolumeWithType(float volume, int type) {
        // The stored volume is never updated here for any type, so the next unmute restores the
        // last setVolume value, not this level.
        if (!muted) {
            player.setVolumeWithFlag(volume, type);
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMute(boolean mute) {
        this.muted = mute;
        // Muting sends 0 to the core and unmuting resends the stored volume, overwriting any level
        // set through setVolumeWithType.
        player.setVolume(mute ? 0f : volume);
    }

    public void setVolumeFloatDb(float db, int type) {
        player.setVolumeFloatDb(db, type);
    }

    public void setStereoVolume(float left, float right) {
        player.setVolumeRate(left, right);
    }

    public void setVolumeLevels(int left, int right) {
        player.setVolumeLevels(left, right);
    }

    public void setVoiceMoveStep(int step) {
        player.setVoiceMoveStep(step);
    }

    // ---- output ----

    public void useAudioStreamType(int streamType) {
        player.useAudioStreamType(streamType);
    }

    public void useAudioUsage(int usage) {
        player.useAudioUsage(usage);
    }

    public void useAudioContentType(int contentType) {
        player.useAudioContentType(contentType);
    }

    public void setPreferredDevice(int deviceId) {
        player.setPreferredDevice(deviceId);
    }

    public void setPlayMode(int mode) {
        player.setPlayerType(mode);
    }

    public void setPlayerOption(boolean enable) {
        player.setHardwareDecodeMode(enable);
    }

    public void setPlaybackEnabled(boolean enabled) {
        // Only acts when disabling a player that is playing. Enabling never resumes, and the
        // pause() call also reports onPause.
        if (!enabled && player.isPlaying()) {
            pause();
        }
    }

    // ---- video ----

    public void setSurface(Surface surface) {
        player.setDisplay(surface);
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        player.setSurface(holder);
    }

    public void setDisplay(Object display) {
        player.setDisplay(display);
    }

    public void setVideoRect(int x, int y, int w, int h) {
        // Rects passed while the fullscreen flag is set are dropped, and clearing the flag does
        // not reapply them.
        if (!fullScreen) {
            player.setArea(x, y, w, h);
        }
    }

    /** The engine draws into the whole surface; the flag is kept for the video rect. */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** Off: frames are decoded but not drawn. */
    public void setRenderEnabled(boolean enabled) {
        // The core flag has the opposite sense: enabled true sends setSurfaceInvalid(false).
        player.setSurfaceInvalid(!enabled);
    }

    public void setVideoEnabled(boolean enabled) {
        // Also inverted: disabling video passes true to setVideoSourceType.
        player.setVideoSourceType(!enabled);
    }

    public void setVideoSync(boolean sync) {
        player.setHardwareDecodeMode(sync);
    }

    public void setFirstFrameListener(PlayController.OnFirstFrameRenderListener listener) {
        player.setFirstFrameRenderListener(listener);
    }

    // ---- effects ----

    public boolean setAudioEffectLevel(AudioEffect effect, int level) {
        // A null effect is rejected before anything reaches the core or the map.
        if (effect == null) {
            return false;
        }
        // The level is written to the effect before the add is tried, so it stays on the effect
        // object even if addEffect then fails.
        effect.setLevel(level);
        // addEffect is called only for an effect not yet in the map. For example, the first call
        // with level 3 adds it, and a later call with level 5 only updates the stored level. A
        // failed add returns false and leaves the map unchanged.
        if (!effectLevels.containsKey(effect) && !player.addEffect(effect)) {
            return false;
        }
        effectLevels.put(effect, level);
        return true;
    }

    public boolean isEffectEnabled(AudioEffect effect) {
        // True only when this player has accepted the effect and the effect itself reports
        // enabled.
        return effect != null && effectLevels.containsKey(effect) && effect.isEnabled();
    }

    public void setEffectMode(int mode) {
        this.effectMode = mode;
    }

    public void setEffectSlot(int slot) {
        this.effectSlot = slot;
    }

    public void setEffectParam(String key, int value) {
        effectParams.put(key, value);
    }

    public void setEqualizerBand(int preset, int band, boolean enable) {
        // Stored under a composed key with 1 or 0. For example, preset 2, band 5, enabled becomes
        // "eq_2_5" = 1.
        effectParams.put("eq_" + preset + "_" + band, enable ? 1 : 0);
    }

    // ---- visualizer ----

    public void setVisualizerListener(IKGVisualizerListener listener) {
        this.visualizerListener = listener;
    }

    public int setVisualizerEnabled(boolean wave, boolean fft) {
        // A new capture listener is registered on every call. It reads visualizerListener at
        // capture time, so a later setVisualizerListener takes effect without registering again.
        // The core's result is returned unchanged.
        return player.setDataCaptureListener(new KGVisualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(byte[] data, int samplingRate, long time) {
                if (visualizerListener != null) {
                    visualizerListener.onWaveFormDataCapture(data, samplingRate, time);
                }
            }

            @Override
            public void onFftDataCapture(byte[] data, int samplingRate, long time) {
                if (visualizerListener != null) {
                    visualizerListener.onFftDataCapture(data, samplingRate, time);
                }
            }
        }, wave, fft);
    }

    // ---- core callbacks ----

    @Override
    public void onPrepared(KGPlayer mp) {
        prepared = true;
        // Starting is settled as the source gets ready: a listener that turns auto play back on for the next songs
        // (PlayerManager) does not start this one, while its pause still holds.
        boolean playWhenPrepared = playWhenReady;
        if (playStateListener != null) {
            playStateListener.onPrepared();
        }
        // For example, with playWhenReady false and a listener that sets it true, false && true
        // gives no start. A listener that sets it false stops the start. A non-null one-off value
        // overrides both.
        boolean autoPlay = oneOffPlayWhenReady != null ? oneOffPlayWhenReady : playWhenPrepared && playWhenReady;
        // Cleared before play() runs, so the next prepare falls back to playWhenReady.
        oneOffPlayWhenReady = null;
        if (autoPlay) {
            play();
        }
    }

    @Override
    public void onCompletion(KGPlayer mp) {
        // Clears prepared so isPrepared is false and flush does nothing until the source is
        // prepared again.
        prepared = false;
        if (playStateListener != null) {
            playStateListener.onCompletion();
        }
    }

    @Override
    public void onError(KGPlayer mp, int what, int extra) {
        prepared = false;
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onError what=" + what + " extra=" + extra);
        }
        if (playStateListener != null) {
            playStateListener.onError(what, extra);
        }
    }

    @Override
    public void onInfo(KGPlayer mp, int what, int extra) {
        if (playStateListener != null) {
            playStateListener.onInfo(what, extra);
        }
    }

    @Override
    public void onByteInfo(KGPlayer mp, int what, int extra, byte[] bytes) {
        // The byte payload is dropped; only what and extra reach the listener, through onInfo.
        onInfo(mp, what, extra);
    }

    @Override
    public void onStringInfo(KGPlayer mp, int what, int extra, String string) {
        // String info is reported to the listener as a media error, with the text passed along.
        if (playStateListener != null) {
            playStateListener.onMediaError(what, extra, string);
        }
    }

    @Override
    public void onSeekComplete(KGPlayer mp) {
        if (playStateListener != null) {
            playStateListener.onSeekComplete();
        }
    }

    @Override
    public void onBufferingUpdate(KGPlayer mp, int percent) {
        // Stored before the listener is told, so getBufferPercent already returns the new value
        // inside onBufferingUpdate.
        bufferPercent = percent;
        if (playStateListener != null) {
            playStateListener.onBufferingUpdate(percent);
        }
    }
}
