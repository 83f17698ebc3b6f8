/*
 * Defines what a player implementation must provide: data source selection, prepare, start, pause,
 * seek, stop and release control, volume and effect settings, and record preparation. It also
 * stores the listeners through which implementations report back. The public setters fill the
 * three protected listener fields, and subclasses read those fields to fire prepared, completion
 * and error events.
 */
package com.zaltatro.common.player.kgplayer;

import com.zaltatro.common.player.kugouplayer.RecordController;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;

public abstract class BasePlayer {
    public static final int NONE = -1;
    /**
     * Each listener field stays null until its setter is called.
     */
    protected CompletionListener completionListener;
    protected ErrorListener errorListener;
    protected PreparedListener preparedListener;

    public interface ErrorListener {
        void onError(BasePlayer mp, int what, int extra);
    }

    protected interface CompletionListener {
        void onCompletion(BasePlayer mp);
    }

    public interface PreparedListener {
        void onPrepared(BasePlayer mp);
    }

    public interface Listener extends PreparedListener, CompletionListener, ErrorListener {
    }

    public abstract boolean addEffect(AudioEffect audioEffect, int channel);

    public abstract long getCurrentPosition();
    public abstract byte[] getPcmData();

    public abstract long getDuration();

    public abstract float getVolume();

    public abstract boolean isPrepared();

    public abstract void pause();

    public abstract void prepareRecord(String outputPath, String isMulChannel, String extra, boolean recordAudioEffects, RecordController.RecordParam recordParam);

    public abstract void release();

    public abstract void seekTo(int position);

    public abstract void setDataSource(String path, String key);

    public abstract void setDataSourceWithFormat(String path, String key, int format);

    public abstract void setPosition(int startPosition, int endPosition);

    public abstract void setStereoVolume(float left, float right);

    public abstract void setTimeline(int[] pointer, int timelines);

    public abstract void setVolumeRatio(double volumeRatio);

    public void setPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * Registers one object for all three events by routing it through each setter, so a later
     * single setter call replaces only that one slot.
     */
    public void setListeners(Listener listener) {
        setPreparedListener(listener);
        setCompletionListener(listener);
        setErrorListener(listener);
    }

    public abstract void start();

    public abstract void stop();
}
