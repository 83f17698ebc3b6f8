/*
 * Does-nothing MediaConvertListener whose prepared, completion and error callbacks are all empty.
 */
package com.zaltatro.common.player.manager;

public class EmptyRecordStateListener implements MediaConvertListener {
    @Override
    public void onPrepared() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onError(int what, int extra) {

    }
}
