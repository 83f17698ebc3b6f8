/*
 * Plays one source through android.media.MediaPlayer, optionally limited to a window from startMs
 * to endMs and repeated a set number of times. Every MediaPlayer callback is reposted to
 * callbackHandler, where it updates the inherited status fields and then calls the matching
 * listener. setDataSourceWithRange resets the player and records the window, prepareAsync() starts
 * preparation, and the prepared callback seeks to startMs. start() begins playback and arms
 * rangeEndCheck, which pauses at endMs and hands control to onPlaybackEnd, which either loops or
 * completes. Positions and durations reported outward are relative to startMs.
 */
package com.zaltatro.common.player.kgplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.zaltatro.common.player.kugouplayer.AudioTypeInfo;
import com.zaltatro.ultimatetv.util.KGLog;

/**
 * The software (system decoder) player: a KGPlayer over android.media.MediaPlayer, for sources
 * the core player does not take. Its effects are android.media.audiofx on its audio session
 * (SoftEffectController).
 */
public class SoftwarePlayer extends KGPlayer {
    private static final String TAG = "SoftwarePlayer";

    /**
     * Created once in the constructor and reused for every source. resetPlayer() resets it instead
     * of replacing it, and release() frees it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * MediaPlayer callbacks and rangeEndCheck run on this handler. setLooper() replaces it, and
     * later posts go to the new looper.
     */
    private Handler callbackHandler;
    /**
     * Set only by the prepared callback and cleared by resetPlayer, stop, release and the error
     * callback. While it is false, the position, duration, size and track getters return 0, or -1
     * for the selected track.
     */
    private boolean prepared;
    /**
     * Set when onPlaybackEnd runs out of loops, and cleared by start() and resetPlayer().
     */
    private boolean completed;
    private boolean muted;
    /**
     * Per-channel gains that applyVolume multiplies by volume, or by 0 when muted.
     */
    private float left = 1.0f;
    private float right = 1.0f;
    /**
     * loop 0 means no repeat, a negative value repeats forever, and n replays up to n times.
     * Example with loop 2: loopCount goes 0 to 1 to 2 across two restarts, and the third end
     * completes, giving three plays in all. loopCount is reset only by resetPlayer().
     */
    private int loop;
    private int loopCount;
    private int bufferPercent;
    /**
     * Window bounds in MediaPlayer milliseconds. An endMs of 0 or less means play to the end of
     * the file.
     */
    private long startMs;
    private long endMs;
    /**
     * Inputs to applyAttributes. The setters below only change these fields, so a change takes
     * effect at the next setDataSource call.
     */
    private int streamType = AudioManager.STREAM_MUSIC;
    private int contentType = AudioAttributes.CONTENT_TYPE_MUSIC;
    private int usage = AudioAttributes.USAGE_MEDIA;
    /**
     * Polls once per remaining interval instead of on a fixed tick. Example: endMs 30000 at
     * position 25000 reposts after 5000 ms, and a run at 30000 or later pauses and ends playback.
     * It works on absolute MediaPlayer positions, not the startMs-relative ones.
     */
    private final Runnable rangeEndCheck = new Runnable() {
        @Override
        public void run() {
            // Any of these conditions ends the chain, so pausing stops polling. start() and each
            // completed seek re-arm it through scheduleRangeEndCheck.
            if (endMs <= 0 || !prepared || !mediaPlayer.isPlaying()) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            if (position >= endMs) {
                mediaPlayer.pause();
                onPlaybackEnd(mediaPlayer);
            } else {
                callbackHandler.postDelayed(this, endMs - position);
            }
        }
    };

    public SoftwarePlayer(Looper looper) {
        // A null looper falls back to the main looper, so callbacks always have a thread to run
        // on.
        callbackHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        volume = 1.0f;
        createPlayer();
    }

    private void createPlayer() {
        mediaPlayer = new MediaPlayer();
        // The seek to startMs is issued before preparedListener runs, and when it completes the
        // seek-complete callback arms rangeEndCheck.
        mediaPlayer.setOnPreparedListener(mp -> post(() -> {
            prepared = true;
            preparing = false;
            status = STATE_PREPARED;
            if (startMs > 0) {
                mp.seekTo((int) startMs);
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        }));
        mediaPlayer.setOnCompletionListener(mp -> post(() -> onPlaybackEnd(mp)));
        // Returning true tells MediaPlayer the error was handled, so its completion listener is
        // not called for this error.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            post(() -> {
                prepared = false;
                preparing = false;
                status = STATE_ERROR;
                errorCode = what;
                errorExtra = extra;
                if (errorListener != null) {
                    errorListener.onError(this, what, extra);
                }
            });
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> post(() -> {
            bufferPercent = percent;
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(this, percent);
            }
        }));
        mediaPlayer.setOnSeekCompleteListener(mp -> post(() -> {
            scheduleRangeEndCheck();
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(this);
            }
        }));
        // Returns false so MediaPlayer treats the info as not consumed. The listener call itself
        // is deferred to the handler.
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            post(() -> {
                if (infoListener != null) {
                    infoListener.onInfo(this, what, extra);
                }
            });
            return false;
        });
    }

    private void post(Runnable r) {
        callbackHandler.post(r);
    }

    /**
     * Reached from the completion callback and from rangeEndCheck. A restart seeks back to startMs
     * rather than 0, so each loop replays only the window.
     */
    private void onPlaybackEnd(MediaPlayer mp) {
        if (loop != 0 && (loop < 0 || loopCount < loop)) {
            loopCount++;
            mp.seekTo((int) startMs);
            mp.start();
            return;
        }
        completed = true;
        started = false;
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    /**
     * Removing before posting keeps at most one pending check, even when start() and a seek
     * completion both arm it.
     */
    private void scheduleRangeEndCheck() {
        callbackHandler.removeCallbacks(rangeEndCheck);
        callbackHandler.post(rangeEndCheck);
    }

    private void applyAttributes() {
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(usage).setContentType(contentType).setLegacyStreamType(streamType).build());
    }

    /**
     * Example: volume 0.5 with left 1 and right 0.4 gives MediaPlayer 0.5 and 0.2, and muting
     * gives 0 and 0 while the fields are kept.
     */
    private void applyVolume() {
        float scale = muted ? 0f : volume;
        mediaPlayer.setVolume(left * scale, right * scale);
    }

    @Override
    public void setDataSourceByPath(String path) {
        setDataSourceWithRange(path, null, 0, 0);
    }

    @Override
    public void setDataSource(String currentPath, AudioTypeInfo playerInfo) {
        setDataSourceWithRange(currentPath, playerInfo, 0, 0);
    }

    @Override
    public void setDataSourceWithRange(String path, AudioTypeInfo playerInfo, long startMs, long endMs) {
        // Reset runs first, so the previous source, prepared flag, loop count and buffer percent
        // are cleared before the new path is set.
        resetPlayer();
        sourcePath = path;
        this.startMs = startMs;
        this.endMs = endMs;
        try {
            applyAttributes();
            mediaPlayer.setDataSource(path);
        } catch (Exception e) {
            KGLog.e(TAG, "setDataSource failed: " + e);
            status = STATE_ERROR;
            errorCode = 1;
            errorExtra = -1004;
            if (errorListener != null) {
                post(() -> errorListener.onError(this, 1, -1004));
            }
        }
    }

    @Override
    public synchronized void prepareAsync() {
        super.prepareAsync();
        // Skips preparation after a failed setDataSource or when no source was ever set.
        if (status == STATE_ERROR || sourcePath == null) {
            return;
        }
        preparing = true;
        status = STATE_PREPARING;
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            KGLog.e(TAG, "prepareAsync: " + e);
        }
    }

    @Override
    public void start() {
        // Before preparation this does nothing, and no start is queued for later.
        if (prepared) {
            completed = false;
            started = true;
            status = STATE_STARTED;
            mediaPlayer.start();
            scheduleRangeEndCheck();
        }
    }

    @Override
    public void pause() {
        // After this pause, the next rangeEndCheck run sees that playback has stopped and does not
        // repost.
        super.pause();
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            status = STATE_PAUSED;
        }
    }

    @Override
    public synchronized void stop() {
        // MediaPlayer.stop is called only in the prepared state, but prepared is cleared either
        // way.
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        super.stop();
    }

    @Override
    public void release() {
        // The pending range check and the listeners are removed before the MediaPlayer is freed.
        callbackHandler.removeCallbacks(rangeEndCheck);
        clearListeners();
        mediaPlayer.release();
        prepared = false;
        status = STATE_IDLE;
    }

    @Override
    protected void clearListeners() {
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        bufferingListener = null;
        seekCompleteListener = null;
        infoListener = null;
        messageListener = null;
        playerListener = null;
    }

    @Override
    protected void resetPlayer() {
        mediaPlayer.reset();
        prepared = false;
        completed = false;
        loopCount = 0;
        bufferPercent = 0;
        status = STATE_IDLE;
        // Reapplying volume carries mute and channel gains over to the reset player.
        applyVolume();
    }

    @Override
    public int getCurrentPosition() {
        // Example: startMs 10000 with MediaPlayer at 12500 returns 2500. A position before startMs
        // is clamped to 0.
        return prepared ? Math.max(0, mediaPlayer.getCurrentPosition() - (int) startMs) : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getDuration() {
        if (!prepared) {
            return 0;
        }
        int duration = mediaPlayer.getDuration();
        // Example: file length 180000, startMs 10000 and endMs 60000 give 50000. With endMs 0 the
        // result is 170000.
        return endMs > 0 ? (int) Math.min(duration, endMs) - (int) startMs : duration - (int) startMs;
    }

    @Override
    public void setPlayerType(int flags) {
        playMode = flags;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public int getLoopCount() {
        return loopCount;
    }

    @Override
    public int selectAudioTrack(int track) {
        try {
            mediaPlayer.selectTrack(track);
            return 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public int getAudioTrackCount() {
        if (!prepared) {
            return 0;
        }
        int count = 0;
        // Counts only the audio entries among all of the source's tracks.
        for (MediaPlayer.TrackInfo info : mediaPlayer.getTrackInfo()) {
            if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getMVAudioTrackCount() {
        return getAudioTrackCount();
    }

    @Override
    public int getMVAudioTrackIndex() {
        // Returns -1 while unprepared.
        return prepared ? mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) : -1;
    }

    @Override
    public int getBufferSize() {
        // Example: bufferPercent 40 with a window duration of 50000 gives 20000.
        return (int) (bufferPercent / 100.0 * getDuration());
    }

    @Override
    public void seekTo(int way) {
        if (prepared) {
            // way is an offset from startMs, matching getCurrentPosition(). Before preparation the
            // seek is dropped.
            mediaPlayer.seekTo((int) startMs + way);
        }
    }

    @Override
    public void useAudioStreamType(int streamtype) {
        streamType = streamtype;
    }

    @Override
    public void useAudioContentType(int streamtype) {
        contentType = streamtype;
    }

    @Override
    public void setAudioUsage(int mode) {
        usage = mode;
    }

    @Override
    public void setLoop(int loop) {
        this.loop = loop;
    }

    /**
     * Only type is used, as the stream type for the next applyAttributes call.
     */
    @Override
    public void setAudioModeParam(boolean isCompatiblePlayer, int type) {
        streamType = type;
    }

    @Override
    public void render() {
    }

    @Override
    public void setHardwareDecodeMode(boolean hwDecodeMode) {
        // The system decoder chooses hardware or software by itself.
    }

    @Override
    public void setMute(boolean mute) {
        muted = mute;
        applyVolume();
    }

    @Override
    public void setVolumeRate(float left, float right) {
        this.left = left;
        this.right = right;
        applyVolume();
    }

    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {
        mediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void setLooper(Looper looper) {
        // A null looper keeps the current handler.
        if (looper != null) {
            callbackHandler = new Handler(looper);
        }
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        applyVolume();
    }

    @Override
    public void setVolumeLevels(int left, int top) {
        // Percent to gain. Example: 50 and 100 become 0.5 and 1.0.
        setVolumeRate(left / 100f, top / 100f);
    }

    @Override
    public void setVolumeDb(float volumeDb, int type) {
        // Converts decibels to linear gain. Example: -6 dB gives about 0.501, and type is not
        // used.
        setVolume((float) Math.pow(10, volumeDb / 20.0));
    }

    @Override
    public void setVideoSourceType(boolean movieType) {
    }

    @Override
    public void setDisplay(Object surfaceHolder) {
        // A null value clears the output through setSurface(null). Other object types are ignored.
        if (surfaceHolder instanceof SurfaceHolder) {
            mediaPlayer.setDisplay((SurfaceHolder) surfaceHolder);
        } else if (surfaceHolder instanceof Surface || surfaceHolder == null) {
            mediaPlayer.setSurface((Surface) surfaceHolder);
        }
    }

    @Override
    public void setUseFFmpegExtractor(boolean usingFFmpeg) {
    }

    @Override
    public void enableExtendAudioTrack(boolean extendAudioTrack) {
    }

    @Override
    public void attachContext(Context context, int playerBigState) {
    }

    @Override
    public void setArea(int areaLeft, int areaTop, int areaRight, int areaBottom) {
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public void setPreferredDevice(int deviceType) {
    }

    @Override
    public long getTimeMachineVideoTime() {
        return 0;
    }

    @Override
    public int getStreamStatus() {
        return status;
    }

    @Override
    public int getStreamPlayMode() {
        // The mode is chosen by the inherited isStreaming() check.
        return isStreaming() ? STREAM_MODE_NETWORK : STREAM_MODE_LOCAL;
    }

    @Override
    public int getStreamErrorCode() {
        return errorCode;
    }

    @Override
    public int getRtmpAccompanyPts() {
        return 0;
    }

    /**
     * volumeFloatDb is not used. Example: channelValue 0.25 gives left 0.75 and right 1, while
     * -0.5 gives left 1 and right 0.5.
     */
    @Override
    public void setVolumeBalance(float volumeFloatDb, float channelValue) {
        // channelValue -1 (left only) .. 1 (right only)
        setVolumeRate(channelValue > 0 ? 1f - channelValue : 1f, channelValue < 0 ? 1f + channelValue : 1f);
    }
}
