/*
 * Listener for player start, pause, prepared, completion, info and error events.
 */
package com.zaltatro.common.player.manager;

public interface PlayerListener2 {

    void onStart();

    void onError(int what, int extra);

    void onCompletion();

    void onInfo(int what, int extra);

    void onPause();

    void onPrepared();
}
