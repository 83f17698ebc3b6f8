/*
 * Callbacks for start, pause, info, prepared and error events, each passing the KgRecorder the
 * event came from.
 */
package com.zaltatro.common.player.manager;

import com.zaltatro.common.player.kgplayer.KgRecorder;

public interface PlayerCallback {

    void onStart(KgRecorder kgRecorder);

    void onPause(KgRecorder kgRecorder);

    void onInfo(KgRecorder kgRecorder, int id, int ret);

    void onPrepared(KgRecorder kgRecorder);

    void onError(KgRecorder kgRecorder, int what, int extra);
}
