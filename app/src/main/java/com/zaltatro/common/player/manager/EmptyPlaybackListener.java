/*
 * Does-nothing PlayerListener: each of its callbacks, from preparation and buffering through
 * errors, playback state, seeking, info, events, trial end and position changes, has an empty
 * body. It can be handed over wherever a listener is required, or subclassed to override only the
 * events wanted. It keeps no state, so a single instance may serve more than one player.
 */
package com.zaltatro.common.player.manager;

public class EmptyPlaybackListener implements PlayerListener {


    @Override
    public void onPrepared() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onError(int errorCategory, int errorCode) {

    }

    @Override
    public void onMediaError(int type, int errorCategory, String error) {

    }

    @Override
    public void onPlay() {

    }


    @Override
    public void onPause() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }


    @Override
    public void onWarning(int info, int extra, String tag) {

    }


    @Override
    public void onInfo(int type, int state) {

    }

    @Override
    public void onEvent(int typeEx, String data) {

    }


    @Override
    public void onTrialPlayEnd() {

    }


    @Override
    public void onAutoNextOnError(int what, int extra) {

    }

    @Override
    public void onPositionChanged(int playStatus, int playPos) {

    }


}
