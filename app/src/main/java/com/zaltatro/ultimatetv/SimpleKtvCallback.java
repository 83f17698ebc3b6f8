/*
 * No-op adapter for KtvCallback. Every callback method has an empty body, covering song playback,
 * MV playback, loading, seeking and merging events, so a listener can extend it and override only
 * the events it needs. Nothing is stored and no method calls another, so any event that is not
 * overridden is simply dropped.
 */
package com.zaltatro.ultimatetv;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.error.LoadErrorCode;
import com.zaltatro.ultimatetv.error.PlayErrorCode;

@Keep
public class SimpleKtvCallback implements KtvCallback {
    @Override
    public void onPlayPrepared() {

    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayComplete() {

    }

    /**
     * There are three onPlayError overloads. A subclass that overrides only one of them gets no
     * notice of errors reported through the other two.
     */
    @Override
    public void onPlayError(int errorType, int errorCode, String errorMsg) {

    }

    @Override
    public void onPlayError(int errorCode, String errorMsg) {

    }

    @Override
    public void onPlayError(PlayErrorCode errorCode) {

    }

    @Override
    public void onMvPrepared() {

    }

    @Override
    public void OnMvFirstFrameRendered() {

    }

    @Override
    public void onMvPlayStart() {

    }

    @Override
    public void onMvBufferingStart() {

    }

    @Override
    public void onMvBufferingEnd() {

    }

    @Override
    public void onMvPlayPause() {

    }

    @Override
    public void onMvPlayError(int errorCode, String errorMsg) {

    }

    @Override
    public void onMvComplete() {

    }

    @Override
    public void onReceiveMv(Mv mv) {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onReceiveAccompaniment(Accompaniment accompaniment) {

    }

    @Override
    public void onReceiveSingerPhotos(SingerPhotoInfo singerPhotoInfo) {

    }

    @Override
    public void onReceiveMvSize(int width, int height) {

    }

    @Override
    public void onNext(Accompaniment accompaniment) {

    }

    /**
     * mv may be null, so an override must check it before use.
     */
    @Override
    public void onRestart(@Nullable Mv mv) {

    }

    @Override
    public void onLoadProgressUpdate(int percentage) {

    }

    /**
     * Load errors follow the same pattern: override both onLoadError overloads to see every load
     * failure.
     */
    @Override
    public void onLoadError(int errorType, int errorCode, String errorMsg) {

    }

    @Override
    public void onLoadError(int errorType, LoadErrorCode errorCode) {

    }

    @Override
    public void onSyncMvPositionStart(long songPosition, long syncPosition) {

    }

    @Override
    public void onMvSeekComplete() {

    }

    @Override
    public void onMergeProgress(int progress) {

    }

    @Override
    public void onMergeCompleted(String outputPath) {

    }

    @Override
    public void onMergeError(int errorCode, String errorMsg) {

    }
}
