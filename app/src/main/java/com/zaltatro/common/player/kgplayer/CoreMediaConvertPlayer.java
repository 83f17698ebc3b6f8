/*
 * Adapts a MediaConvert instance to the BasePlayer interface, so each player call is passed on to
 * a conversion call. The constructor registers three internal listeners that keep the prepared
 * flag up to date and pass completion, prepared and error events to the player-level listeners,
 * with this player as the source. The setDataSource variants and prepareRecord call stop first,
 * which clears prepared, and then start a new conversion. The flag turns true again only when
 * MediaConvert reports that it is prepared. Instances come only from create(), which returns null
 * when the convert has no play controller.
 */
package com.zaltatro.common.player.kgplayer;

import com.zaltatro.common.player.kugouplayer.MediaConvert;
import com.zaltatro.common.player.kugouplayer.RecordController;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;
import com.zaltatro.ultimatetv.util.KGLog;

public class CoreMediaConvertPlayer extends BasePlayer {
    private static final String TAG = "KGCoreMediaConvert";
    private MediaConvert convert;
    private boolean prepared = false;

    //输出完毕后调用
    private MediaConvert.OnConvertCompletionListener completionListener2 = new MediaConvert.OnConvertCompletionListener() {
        @Override
        public void onCompletion(MediaConvert convert) {
            // Completion clears the flag, so isPrepared reports false until a later conversion is
            // prepared.
            prepared = false;
            if (completionListener != null)
                completionListener.onCompletion(CoreMediaConvertPlayer.this);
        }
    };
    //准备完成后调用
    private MediaConvert.OnConvertPreparedListener preparedListener2=new MediaConvert.OnConvertPreparedListener() {
        @Override
        public void onPrepared(MediaConvert convert) {
            // The flag is set before the callback is forwarded, so a listener that calls
            // isPrepared from onPrepared already sees true.
            prepared = true;
            if (preparedListener != null)
                preparedListener.onPrepared(CoreMediaConvertPlayer.this);
        }
    };
    //错误时调用
    private MediaConvert.OnConvertErrorListener errorListener2=new MediaConvert.OnConvertErrorListener() {
        @Override
        public void onError(MediaConvert convert, int what, int extra) {
            // A failed conversion counts as not prepared, the same as a finished one.
            prepared = false;
            if (errorListener != null)
                errorListener.onError(CoreMediaConvertPlayer.this, what, extra);
        }
    };

    /**
     * All three listeners are attached before any startConvert call can run, so no early event is
     * lost.
     */
    private CoreMediaConvertPlayer() {
        convert = new MediaConvert();
        convert.setOnConvertCompletionListener(completionListener2);
        convert.setOnConvertPreparedListener(preparedListener2);
        convert.setOnConvertErrorListener(errorListener2);
    }

    public static CoreMediaConvertPlayer create() {
        CoreMediaConvertPlayer player = new CoreMediaConvertPlayer();
        // Callers must check for null, because a convert without a play controller yields no
        // player at all.
        return player.convert.mPlayController == null ? null : player;
    }

    @Override
    public void seekTo(int step) {
        // The message is built only in debug builds, so release builds skip the string
        // concatenation.
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setVoiceMoveStep, step: " + step);
        }
        convert.setVoiceMoveStep(step);
    }

    @Override
    public void stop() {
        convert.stop();
        // This is the one place besides the listeners that clears prepared, and every
        // source-setting method reaches it through stop().
        prepared = false;
    }

    @Override
    public void setVolumeRatio(double db) {
        convert.setVolumeRatio(db);
    }

    @Override
    public void setPosition(int volumeLevel, int trackIndex) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setVolume, volumeLevel: " + volumeLevel + ", trackIndex: " + trackIndex);
        }
        convert.setVolume(volumeLevel, trackIndex);
    }

    @Override
    public long getCurrentPosition() {
        return convert.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return convert.getDuration();
    }

    @Override
    public boolean addEffect(AudioEffect audioEffect, int position) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "addEffect, AudioEffect: " + audioEffect + ", trackIndex: " + position);
        }
        return convert.addEffect(audioEffect, position);
    }

    @Override
    public void setTimeline(int[] lyricTime, int num) {
        convert.setLyricTimes(lyricTime, num);
    }

    @Override
    public float getVolume() {
        return convert.getVolumnParameters();
    }

    @Override
    public void pause() {
        convert.removeAudioEffect();
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void setDataSourceWithFormat(String inPcmPath, String outPath, int sampleFormat) {
        // Stopping first ends any running conversion and resets prepared before the new one
        // starts, so isPrepared cannot report a previous source.
        stop();
        convert.startConvert(inPcmPath, outPath, sampleFormat);
    }

    @Override
    public void setStereoVolume(float leftVolume, float rightVolume) {
        convert.setVolumeRate(leftVolume, rightVolume);
    }

    @Override
    public void setDataSource(String inPcmPath, String outPath) {
        stop();
        convert.startConvert(inPcmPath, outPath);
    }

    @Override
    public byte[] getPcmData() {
        return convert.getAllAudioEffectParamStr();
    }

    @Override
    public void release() {
        convert.release();
    }

    @Override
    public void start() {
        convert.start();
    }

    @Override
    public void prepareRecord(String inPath, String outPath, String recordPath, boolean isToFile, RecordController.RecordParam recordParam) {
        // Same order as setDataSource: stop and clear prepared, then start a conversion that also
        // takes the record path and parameters.
        stop();
        convert.startConvert(inPath, outPath, recordPath, isToFile, recordParam);
    }
}
