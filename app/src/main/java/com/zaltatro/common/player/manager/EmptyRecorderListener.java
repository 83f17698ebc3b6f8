/*
 * Does-nothing PlayerListener2 whose six callbacks are all empty; it can go to
 * EffectVipInfo.addListener, or be subclassed to handle only selected events.
 */
package com.zaltatro.common.player.manager;

public class EmptyRecorderListener implements PlayerListener2 {

    @Override
    public void onPrepared() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onError(int errorCategory, int errorCode) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onInfo(int type, int state) {

    }

}
