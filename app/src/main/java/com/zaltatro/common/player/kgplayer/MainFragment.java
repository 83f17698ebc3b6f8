/*
 * Adapts a RecordController to the KgRecorder interface, and nearly every method logs when
 * KGLog.DEBUG is set and then forwards to the controller. The constructor installs a callback that
 * relays controller events to the public listener field and maintains the local playing flag. That
 * flag is set true only by the onPause event and is cleared by prepared, error, stop and stopAt.
 * Instances come only from create, which returns null when no controller can be made. Most
 * record-path setters stop the controller before passing the new path, and release drops both the
 * listener and the controller.
 */
package com.zaltatro.common.player.kgplayer;

import android.content.Context;

import com.zaltatro.common.player.kugouplayer.NativeAudioRecord;
import com.zaltatro.common.player.kugouplayer.RecordController;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;
import com.zaltatro.ultimatetv.util.KGLog;

public class MainFragment implements KgRecorder {
    private static final String LOG_TAG = "KGCoreRecorder";
    /**
     * Also assigned by setListener; the forwarding callback reads this field on every event, so
     * replacing or nulling it takes effect from the next event.
     */
    public com.zaltatro.common.player.manager.PlayerCallback listener;
    private boolean playing = false;
    /**
     * Set in the constructor and nulled by release. Methods that dereference it directly require
     * that release has not been called, while those that test it for null first stay callable
     * afterwards.
     */
    private RecordController controller;

    /**
     * Returns null when RecordController.create yields null, so callers must check the result; any
     * non-null instance returned here has a controller.
     */
    public static MainFragment create(Context context) {
        MainFragment recorder = new MainFragment(context);
        if (recorder.controller == null) {
            return null;
        }
        return recorder;
    }

    /**
     * Private so that construction goes through create and its null check. Denoise is switched off
     * on each controller built here, and the callback is registered only when the controller
     * exists.
     */
    private MainFragment(Context context) {
        this.controller = RecordController.create(context);
        if (this.controller != null) {
            this.controller.setRecordNeedDenoise(false);
            this.controller.setRecordListener(new com.zaltatro.common.player.manager.PlayerCallback() {
                @Override
                public void onStart(KgRecorder kgRecorder) {
                    // Copies the field into a local before the null test, so the check and the
                    // call use the same reference even if setListener or release changes the field
                    // in between.
                    com.zaltatro.common.player.manager.PlayerCallback callback = listener;
                    if (callback != null) {
                        callback.onStart(kgRecorder);
                    }
                }
                @Override
                public void onPause(KgRecorder kgRecorder) {
                    // This is the only place playing becomes true. It is updated before the outer
                    // listener is told, so the listener already sees the new isPlaying value.
                    playing = true;
                    com.zaltatro.common.player.manager.PlayerCallback callback = listener;
                    if (callback != null) {
                        callback.onPause(kgRecorder);
                    }
                }
                @Override
                public void onInfo(KgRecorder kgRecorder, int i, int i1) {
                    com.zaltatro.common.player.manager.PlayerCallback callback = listener;
                    if (callback != null) {
                        callback.onInfo(kgRecorder, i, i1);
                    }
                }
                @Override
                public void onPrepared(KgRecorder kgRecorder) {
                    // Cleared before forwarding, so during onPrepared isPlaying returns false and
                    // getCurrentPosition and getDuration return -1.
                    playing = false;
                    com.zaltatro.common.player.manager.PlayerCallback callback = listener;
                    if (callback != null) {
                        callback.onPrepared(kgRecorder);
                    }
                }
                @Override
                public void onError(KgRecorder kgRecorder, int i, int i1) {
                    // An error also clears the flag before the listener runs.
                    playing = false;
                    com.zaltatro.common.player.manager.PlayerCallback callback = listener;
                    if (callback != null) {
                        callback.onError(kgRecorder, i, i1);
                    }
                }
            });
        }
    }

    @Override
    public void setHeadsetMode(int mode) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setHeadsetMode:" + mode);
        }
        this.controller.setHeadsetMode(mode);
    }

    /**
     * Stops the controller before setting the path, unlike setRecordPathObject, which passes the
     * same kind of argument without stopping.
     */
    @Override
    public void setRecordPath(Object param) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setRecordPath: recordParam");
        }
        stop();
        this.controller.setRecordPath(param);
    }

    /**
     * The controller is stopped, the preferred record device type and record context type are
     * applied, and only then are the seven path arguments handed on. Here flag is the value logged
     * as recordDelayMs and number is the value logged as onekeyPath.
     */
    @Override
    public void setRecordPathWithAccompany(String accompanyPath, long accompanyStartMs, long accompanyEndMs, String outputPath, int shotType, long flag, String number, int recordType, int flag2) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setRecordPath2:" + outputPath + ";accompanyPath=" + accompanyPath + ";accompanyStartMs=" + accompanyStartMs + ";accompanyEndMs=" + accompanyEndMs + ";path=" + outputPath + ";recordDelayMs=" + flag + ";onekeyPath=" + number + "preferRecordDeviceType=" + recordType + ";recordContextType=" + flag2);
        }
        stop();
        // Goes through a static NativeAudioRecord method rather than this instance's controller.
        setPreferRecordDeviceType(recordType);
        setRecordContextType(flag2);
        this.controller.setRecordPath(accompanyPath, accompanyStartMs, accompanyEndMs, outputPath, shotType, flag, number);
    }

    @Override
    public void initOnekeyFix(String configPath, String fstPath, String wordPath, String featurePath) {
        // Copies the four paths into a fresh OnekeyFixInfo and passes it on; nothing here checks
        // that the paths are non-null.
        RecordController.OnekeyFixInfo oneKeyFixInfo = new RecordController.OnekeyFixInfo();
        oneKeyFixInfo.configPath = configPath;
        oneKeyFixInfo.fstPath = fstPath;
        oneKeyFixInfo.wordPath = wordPath;
        oneKeyFixInfo.featurePath = featurePath;
        controller.initOnekeyFix(oneKeyFixInfo);
    }

    /**
     * Like setRecordPathWithAccompany but without the device and context settings; it passes 0L
     * and an empty string for the controller's last two arguments.
     */
    @Override
    public void setRecordPathWithAccompanyFormat(String accompanyPath, long accompanyStartMs, long accompanyEndMs, String outputPath, int shotType) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setRecordPath1:" + outputPath + ";accompanyPath=" + accompanyPath + ";format=" + shotType + ";accompanyStartMs=" + accompanyStartMs + ";accompanyEndMs=" + accompanyEndMs);
        }
        stop();
        this.controller.setRecordPath(accompanyPath, accompanyStartMs, accompanyEndMs, outputPath, shotType, 0L, "");
    }

    /**
     * Unlike the setRecordPath variants this does not call stop first, so the controller's state
     * is left untouched before the call; the controller receives an empty string as its final
     * argument.
     */
    @Override
    public void resumePartRecord(String accompanyPath, long accompanyStartMs, long accompanyEndMs, String path, int shotType, long flag) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setResumeRecordPath3:" + path + ";accompanyPath=" + accompanyPath + ";format=" + shotType + ";accompanyStartMs=" + accompanyStartMs + ";accompanyEndMs=" + accompanyEndMs);
        }
        this.controller.resumePartRecord(accompanyPath, accompanyStartMs, accompanyEndMs, path, shotType, flag, "");
    }
    @Override
    public void setRecordPathWithFormat(String outputPath, int shotType, int flag) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setRecordPath:" + outputPath + ";format=" + shotType + ";recordContextType=" + flag);
        }
        stop();
        this.controller.setRecordPath(outputPath, shotType, flag);
    }

    @Override
    public void enableExtendAudioTrack(boolean flag) {
        this.controller.enableExtendAudioTrack(flag);
    }

    /**
     * Returns -1 whenever playing is false, for example right after stop or onPrepared, without
     * asking the controller; otherwise it returns the controller's position.
     */
    @Override
    public long getCurrentPosition() {
        if (isPlaying()) {
            return this.controller.getCurrentPosition();
        }
        return -1;
    }

    @Override
    public boolean isExtendAudioTrackEnabled() {
        return this.controller.isExtendAudioTrackEnabled();
    }

    @Override
    public void setRecordPathPair(String accompanyPath, String outputPath) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setRecordPath:" + outputPath + ";accompanyPath=" + accompanyPath);
        }
        stop();
        this.controller.setRecordPath(accompanyPath, outputPath);
    }

    @Override
    public void setRecordPathSimple(String path) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setRecordPath:" + path);
        }
        stop();
        this.controller.setRecordPath(path);
    }

    @Override
    public void prepareAsync() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "prepareAsync");
        }
        this.controller.prepareAsync();
    }

    @Override
    public int getAudioSessionId(int type) {
        // Stays 0 and is returned as 0 when the controller has already been released.
        int sessionId = 0;
        RecordController kgRecorderController = this.controller;
        if (kgRecorderController != null) {
            sessionId = kgRecorderController.getAudioSessionId(type);
        }
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, String.format("type: [%d]; getAudioSessionId: [%d]", type, sessionId));
        }
        return sessionId;
    }

    @Override
    public int getAudioTrackCount() {
        // When KGLog.DEBUG is set the controller is queried twice, once for the log and once for
        // the result; the two volume-rate getters below do the same.
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "getAudioTrackCount:" + this.controller.getAudioTrackCount());
        }
        return this.controller.getAudioTrackCount();
    }

    @Override
    public long getDuration() {
        // Same -1 rule as getCurrentPosition.
        if (isPlaying()) {
            return this.controller.getDuration();
        }
        return -1;
    }

    /**
     * Logs endMs and then does what stop does: clears playing and stops the controller.
     */
    @Override
    public void stopAt(long endMs) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "stop endMs: " + endMs);
        }
        this.playing = false;
        this.controller.stop();
    }

    @Override
    public float getPlayVolumeRate() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "getPlayVolumeRate:" + this.controller.getPlayVolumeRate());
        }
        return this.controller.getPlayVolumeRate();
    }

    @Override
    public void switchAacCodec() {
        this.controller.setAACCodeSwitch();
    }

    @Override
    public double getVolumeRatio() {
        return this.controller.getVolumeRatio();
    }

    @Override
    public void pausePartRecord() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "pausePartRecord");
        }
        this.controller.pausePartRecord();
    }

    @Override
    public void pause() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "pause");
        }
        this.controller.pause();
    }

    @Override
    public float getRecordVolumeRate() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "getRecordVolumeRate:" + this.controller.getRecordVolumeRate());
        }
        return this.controller.getRecordVolumeRate();
    }

    @Override
    public void release() {
        // The listener is dropped first, so the forwarding callback passes nothing on once release
        // begins. The controller is then released and nulled, after which isStopped returns true
        // and getErrorCode returns 0.
        this.listener = null;
        this.controller.release();
        this.controller = null;
    }

    @Override
    public void resume() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "resume");
        }
        this.controller.resume();
    }


    @Override
    public void setPreferredDevice(int type) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, String.format("setPreferredDevice: [%s]", type));
        }
        // Null-checked so the call can come after release; in that case only a debug log records
        // that it was skipped.
        RecordController kgRecorderController = this.controller;
        if (kgRecorderController != null) {
            kgRecorderController.setPreferredDevice(type);
        } else if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setPreferredDevice: record controller is null");
        }
    }

    @Override
    public void setVolume(int volume) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setVolume:" + volume);
        }
        this.controller.setVolume(volume);
    }

    @Override
    public void start() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "start");
        }
        this.controller.start();
    }

    @Override
    public void stop() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "stop");
        }
        // The flag is cleared here rather than by a controller callback, so getCurrentPosition and
        // getDuration return -1 immediately after this call.
        this.playing = false;
        this.controller.stop();
    }

    /**
     * This setter and the two after it skip the call without any message when the controller has
     * been released.
     */
    @Override
    public void useAudioContentType(int type) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "useAudioContentType:" + type);
        }
        RecordController kgRecorderController = this.controller;
        if (kgRecorderController != null) {
            kgRecorderController.useAudioContentType(type);
        }
    }

    @Override
    public void useAudioStreamType(int type) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "useAudioStreamType:" + type);
        }
        RecordController kgRecorderController = this.controller;
        if (kgRecorderController != null) {
            kgRecorderController.useAudioStreamType(type);
        }
    }

    @Override
    public void useAudioUsage(int usage) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "useAudioUsage:" + usage);
        }
        RecordController kgRecorderController = this.controller;
        if (kgRecorderController != null) {
            kgRecorderController.useAudioUsage(usage);
        }
    }

    /**
     * Like the other path setters, this stops the controller first so the new path is applied to a
     * stopped controller.
     */
    @Override
    public void setRecordPathFormat(String accompanyPath, String outputPath, int shotType) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setRecordPath:" + outputPath + ";accompanyPath=" + accompanyPath + ";format=" + shotType);
        }
        stop();
        this.controller.setRecordPath(accompanyPath, outputPath, shotType);
    }

    @Override
    public void setVolumeFloatDb(float db, int trackIndex) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setVolumeFloatDb:db=" + db + ",trackIndex=" + trackIndex);
        }
        this.controller.setVolumeFloatDb(db, trackIndex);
    }

    /**
     * Reflects only the local flag, not the controller's status; isRecording and isStopped ask the
     * controller instead.
     */
    @Override
    public boolean isPlaying() {
        return this.playing;
    }

    @Override
    public void playEffectFile(String effectPath) {
        this.controller.playEffectFile(effectPath);
    }

    @Override
    public void setSampleRateAndChannels(int sampleRate, int channels) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setSampleRateAndChannels sampleRate:" + sampleRate + " channels:" + channels);
        }
        RecordController kgRecorderController = this.controller;
        if (kgRecorderController != null) {
            kgRecorderController.setSampleRateAndChannels(sampleRate, channels);
        }
    }

    @Override
    public void setRecordPathWithType(String outputPath, int shotType) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setRecordPath:" + outputPath + ";format=" + shotType);
        }
        stop();
        this.controller.setRecordPath(outputPath, shotType);
    }

    @Override
    public void setComment(String comment) {
        this.controller.setComment(comment);
    }

    /**
     * Is not tied to this instance's controller, so it can be called even after release.
     */
    @Override
    public void setPreferRecordDeviceType(int recordType) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "setPreferRecordDeviceType: " + recordType);
        }
        NativeAudioRecord.setPreferRecordDeviceType(recordType);
    }

    @Override
    public boolean addEffect(AudioEffect audioEffect, int channel) {
        return this.controller.addEffect(audioEffect, channel);
    }

    /**
     * Reads the controller's current status and compares it with 5; it does not consult the
     * playing flag.
     */
    @Override
    public boolean isRecording() {
        return getStatus() == 5;
    }

    @Override
    public void setVoiceMusicAlign(int alignment) {
        this.controller.setVoiceMusicAlign(alignment);
    }

    @Override
    public void setVolumeRatio(double ratio) {
        this.controller.setVolumeRatio(ratio);
    }

    /**
     * Passes values.length as the count so the whole array is used, which requires values to be
     * non-null.
     */
    @Override
    public void initGetScore(int[] values, int flag) {
        this.controller.initGetScore(values, values.length, flag);
    }

    @Override
    public void setRealPause(boolean pause, boolean realPause) {
        this.controller.setRealPause(pause, realPause);
    }

    @Override
    public void setLyricTimes(int[] times, int len) {
        this.controller.setLyricTimes(times, len);
    }

    @Override
    public void setOEMEarBack(int earMode) {
        this.controller.setOEMEarBack(earMode);
    }

    @Override
    public void setUseSample(int useSample) {
        this.controller.setUseSample(useSample);
    }

    @Override
    public void setVolumeUpExtra(int volumeUp) {
        this.controller.setVolumeUpExtra(volumeUp);
    }

    @Override
    public boolean addAudioEffectForMixer(AudioEffect audioEffect, int flag) {
        return controller.addAudioEffectForMixer(audioEffect, flag);
    }

    @Override
    public void setBlueToothSpeaker(int value) {
        this.controller.setIsBlueToothSpeaker(value);
    }

    /**
     * Returns false whatever value setBlueToothSpeaker has been given.
     */
    @Override
    public boolean isBlueToothSpeakerSupported() {
        return false;
    }

    /**
     * Writes the same public field that the forwarding callback reads.
     */
    @Override
    public void setListener(com.zaltatro.common.player.manager.PlayerCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setEarBackVolume(int volume, boolean microphoneChange) {
        this.controller.setEarBackVolume(volume, microphoneChange);
    }

    @Override
    public void setEarBack(boolean earBack, boolean microphoneChange) {
        this.controller.setEarBack(earBack, microphoneChange);
    }

    @Override
    public void setRecordContextType(int i) {
        this.controller.setRecordContextType(i);
    }

    @Override
    public int getStatus() {
        return this.controller.getStatus();
    }

    @Override
    public void setEndTime(long endTime) {
        controller.setEndTime(endTime);
    }

    @Override
    public int getAudioScore() {
        return this.controller.getAudioScore();
    }

    @Override
    public int immediatelyDisplay() {
        return controller.immediatelyDisplay();
    }

    @Override
    public void setRecordType(int i) {
        this.controller.setRecordType(i);
    }

    @Override
    public void setUseAudioTrackPlayer(boolean flag) {
        this.controller.setUseAudioTrackPlayer(flag);
    }

    @Override
    public byte[] getReRecordStartTime(String s, long longInfo, long longInfo1) {
        return this.controller.getReRecordStartTime(s, longInfo, longInfo1);
    }

    @Override
    public void setEarbackEffectType(int i) {
        this.controller.setEarbackEffectType(i);
    }

    /**
     * Hands the parameter straight to the controller without stopping first, unlike setRecordPath.
     */
    @Override
    public void setRecordPathObject(Object recordParam) {
        controller.setRecordPath(recordParam);
    }

    @Override
    public void enableScoring(boolean enabled) {
        controller.enableScoring(enabled);
    }

    @Override
    public void setSmartAccompany(boolean isSmartAccompany) {
        controller.setSmartAccompany(isSmartAccompany);
    }

    @Override
    public void setAudioTrack(int index) {
        this.controller.setAudioTrack(index);
    }

    /**
     * True after release, when the controller is null, as well as when the controller reports
     * STATUS_STOPPED, so it can be called at any point in the lifecycle.
     */
    @Override
    public boolean isStopped() {
        return controller == null || controller.getStatus() == RecordController.STATUS_STOPPED;
    }

    @Override
    public void setMuted(boolean muted) {
        this.controller.setMute(muted);
    }

    @Override
    public boolean isMuted() {
        return this.controller.isMute();
    }

    @Override
    public void setSilent(int silent) {
        this.controller.setSilent(silent);
    }

    @Override
    public int getBufferedPercent() {
        return this.controller.getBufferedPercent();
    }

    @Override
    public void setCompensation(boolean first, boolean second) {
        this.controller.setCompensation(first, second);
    }

    @Override
    public void setEffectState(int index, boolean on) {
        this.controller.setEffectState(index, on);
    }

    @Override
    public void setAgc(boolean agc) {
        this.controller.setAgc(agc);
    }

    @Override
    public void setBitDepth(int bitDepth) {
        this.controller.setBitDepth(bitDepth);
    }

    @Override
    public void setPlaybackRate(float rate, int pitchMode) {
        this.controller.setPlaybackRate(rate, pitchMode);
    }

    @Override
    public void setLooping(boolean loop) {
        this.controller.setLooping(loop);
    }

    @Override
    public void setLoopMode(int loopMode) {
        this.controller.setLoopMode(loopMode);
    }

    @Override
    public void setAudioFlags(boolean lowLatency, boolean ultraLowLatency) {
        this.controller.setAudioFlags(lowLatency, ultraLowLatency);
    }

    /**
     * Returns 0 once released instead of dereferencing the null controller.
     */
    @Override
    public int getErrorCode() {
        return controller != null ? controller.getErrorCode() : 0;
    }
}
