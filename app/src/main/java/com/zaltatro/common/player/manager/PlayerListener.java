/*
 * Receives playback lifecycle callbacks from a player: preparation, play, pause, resume, stop and
 * reset, buffering progress, seeks, position updates, completion and trial end, plus error,
 * warning, event and info notices carrying integer codes.
 */
package com.zaltatro.common.player.manager;

public interface PlayerListener {
    /****
     * 准备完成的时候会回调
     */
    void onPrepared();

    /***
     * 播放开始的时候会回调
     */
    void onPlay();

    /***
     * 播放暂停的时候会回调
     */
    void onPause();

    /***
     * 播放暂停后继续播放的时候会回调
     */
    void onResume();

    /***
     * 播放停止的时候会回调
     */
    void onStop();

    /***
     * 重置的时候会回调
     */
    void onReset();

    /***
     * 缓冲开始
     */
    void onBufferingStart();

    /***
     * 缓冲结束
     */
    void onBufferingEnd();

    /***
     * 缓冲更新
     */
    void onBufferingUpdate(int percent);

    /***
     * 定位完成
     */
    void onSeekComplete();

    /***
     * 试听播放结束
     */
    void onTrialPlayEnd();

    /***
     * 播放完成
     */
    void onCompletion();

    void onEvent(int eventCode, String info);

    void onError(int what, int extra);

    /**
     * 播放位置变化
     */
    void onPositionChanged(int currentMs, int durationMs);

    void onWarning(int what, int extra, String msg);

    /**
     * Unlike onError, it also carries the URL of the media that failed.
     */
    void onMediaError(int errorCode, int extra, String mediaUrl);

    void onAutoNextOnError(int what, int extra);

    void onInfo(int what, int extra);
}
