/*
 * Declares a player for a recorded song: a loadAndPlay overload loads the recording and reports
 * start, completion and errors through Callback. Transport, volume, offset and effect methods then
 * act on it, and uploadOpus sends it with a score and time, reporting to an UploadCallback.
 */
package com.zaltatro.ultimatetv;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.ultimatetv.upload.UploadCallback;

import io.reactivex.Observable;

/**
 * Plays back a recorded KTV song (the recording over its accompaniment) and uploads it as an
 * opus (UltimateKtvLocalPlayer.getInstance()).
 */
public interface IUltimateKtvLocalPlayer {

    /** Playback events of the recording. */
    interface Callback {
        void onPlayStart();

        void onPlayComplete();

        void onPlayError(int what);
    }

    void initPlayer();

    void loadAndPlay(Context context, String songId, String recordFilepath, ILyricView lyricView, Callback callback);

    /**
     * Takes no song id or lyric view, so this form supplies no accompaniment or lyric information.
     */
    void loadAndPlay(Context context, String recordPath, Callback callback);

    void refreshAccompanyInfo(Context context, String songId, ILyricView lyricView);

    void play();

    void pause();

    void seekTo(int seekTime);

    void release();

    boolean isPlaying();

    long getPlayDurationMs();

    long getPlayPositionMs();

    String getKrcId();

    int getLyricAdjust();

    int getOffset();

    void setAccVolume(int vol);

    int getAccVolume();

    void setVoiceVolume(int vol);

    int getVoiceVolume();

    void setVoiceOffset(int offset);

    int getVoiceOffset();

    void setEffect(int effectType);

    void setPreferredDevice(int deviceId);

    void useAudioContentType(int contentType);

    void useAudioUsage(int usage);

    void uploadOpus(int singScore, float time, String releaseTime, UploadCallback uploadCallback);

    void uploadOpus(int singScore, float time, String releaseTime, int workType, UploadCallback callback);

    void cancelUpload();

    Bitmap getOpusShareQRCode(long opusId, String prev, int qrsize);

    /**
     * The form above returns a Bitmap at once from a numeric id; this one takes a string id and
     * delivers the Bitmap through an RxJava Observable.
     */
    Observable<Bitmap> getOpusShareQRCode(String opusId, int size);
}
