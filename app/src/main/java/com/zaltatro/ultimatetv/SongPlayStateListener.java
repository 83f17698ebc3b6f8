package com.zaltatro.ultimatetv;

import androidx.annotation.Keep;

import com.zaltatro.ultimatetv.error.ErrorCode;

/**
 * Play state events of the song player. A listener overrides the events it wants.
 */
@Keep
public interface SongPlayStateListener {

    default void onPrepared() {
    }

    default void onPlay() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onCompletion() {
    }

    default void onSeekComplete() {
    }

    default void onBufferingStart() {
    }

    default void onBufferingUpdate(int percent) {
    }

    default void onBufferingEnd() {
    }

    /** The player skipped to the next song after an error; delay is the wait before it. */
    default void onAutoNextOnError(int errorCode, int delay) {
    }

    default void onError(ErrorCode errorCode) {
    }

    default void onError(int what, String msg) {
    }

    default void onError(int what, int extra, String msg) {
    }

    default void onWarning(int what, String msg, Object extraInfo) {
    }

    /** The trial part of a song has ended; type is the trial mode. */
    default void onTrialPlayEnd(int type) {
    }
}
