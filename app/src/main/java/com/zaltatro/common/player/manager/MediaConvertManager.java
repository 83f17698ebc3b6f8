/*
 * Declares the conversion player contract that BaseMediaConvertManager implements: source setup,
 * start and stop, volume and effects, position queries, and listener registration.
 */
package com.zaltatro.common.player.manager;

import com.zaltatro.common.player.kgplayer.effect.info.EffectInfo;
import com.zaltatro.common.player.kugouplayer.RecordController;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;

public interface MediaConvertManager {

    void setSpeed(double speed);

    void setEqualizerBands(int[] bands, int levelRange);

    boolean isPlaying();

    long getPosition();

    void setVoiceMoveStep(int step);

    void setDataSource(String path, String sourceKey);

    byte[] getAudioData();

    void setDataSourceRange(String sourcePathPickup, String lyrics, int timeLineKey);

    long getDuration();

    void addListener(MediaConvertListener listener);

    void startFromFile(String path, String sourceKey);

    boolean isAutoStart();

    EffectInfo getEffectInfo();

    /**
     * GRMergeAndConvertUtil passes key 0 for play volume and 1 for record volume.
     */
    void setVolume(int value, int key);

    void setRecordSource(String sourcePath, String sourceKey, String outputKey, boolean need, RecordController.RecordParam recordParam);

    /**
     * BaseMediaConvertManager reports a missing sourcePath to listeners as error -1 instead of
     * starting.
     */
    void startRecord(String sourcePath, String sourceKey, String outputKey, boolean need, RecordController.RecordParam recordParam);

    boolean setAudioEffect(AudioEffect audioEffectType, int mode);

    void reset();

    void removeListener(MediaConvertListener listener);

    void release();

    void setStereoVolume(float leftVolume, float rightVolume);

    /**
     * BaseMediaConvertManager reads this flag when preparation completes to decide whether to
     * start.
     */
    void setAutoStart(boolean autoStart);

    void start();

    void stop();

    void startFromFileRange(String sourcePath, String sourceKey, int timeLineKey);
}
