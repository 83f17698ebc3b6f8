/*
 * Receives KTV player events. UltimateKtvPlayerImpl posts each one to the main thread and there
 * calls every callback in its list. One error can arrive through several overloads of the same
 * method.
 */
package com.zaltatro.ultimatetv;

import androidx.annotation.Nullable;

import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.error.LoadErrorCode;
import com.zaltatro.ultimatetv.error.PlayErrorCode;

/**
 * Events of the KTV player (accompaniment, MV, loading, merging the recording). SimpleKtvCallback
 * answers all of them with nothing.
 */
public interface KtvCallback {

    void onPlayPrepared();

    void onPlayStart();

    void onPlayPause();

    void onPlayComplete();

    /**
     * One play error reaches each callback three times: first onPlayError(int, String), then this
     * overload, then the PlayErrorCode one.
     */
    void onPlayError(int errorType, int errorCode, String errorMsg);

    void onPlayError(int errorCode, String errorMsg);

    void onPlayError(PlayErrorCode errorCode);

    void onMvPrepared();

    void OnMvFirstFrameRendered();

    void onMvPlayStart();

    void onMvBufferingStart();

    void onMvBufferingEnd();

    void onMvPlayPause();

    void onMvPlayError(int errorCode, String errorMsg);

    void onMvComplete();

    void onReceiveMv(Mv mv);

    void onSeekComplete();

    void onReceiveAccompaniment(Accompaniment accompaniment);

    void onReceiveSingerPhotos(SingerPhotoInfo singerPhotoInfo);

    void onReceiveMvSize(int width, int height);

    void onNext(Accompaniment accompaniment);

    void onRestart(@Nullable Mv mv);

    /**
     * The percentage stays at 99 or below while downloading. 100 is sent only once the
     * accompaniment file path is known.
     */
    void onLoadProgressUpdate(int percentage);

    void onLoadError(int errorType, int errorCode, String errorMsg);

    void onLoadError(int errorType, LoadErrorCode errorCode);

    /**
     * Sent only to the callback set with setKtvCallback, not to those added with addCallback.
     */
    void onSyncMvPositionStart(long songPosition, long syncPosition);

    void onMvSeekComplete();

    void onMergeProgress(int progress);

    void onMergeCompleted(String outputPath);

    void onMergeError(int errorCode, String errorMsg);
}
