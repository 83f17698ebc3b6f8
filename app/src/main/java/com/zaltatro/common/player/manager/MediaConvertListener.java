/*
 * Receives error, preparation and completion events that BaseMediaConvertManager fans out.
 */
package com.zaltatro.common.player.manager;

public interface MediaConvertListener {
    void onError(int what, int extra);

    void onPrepared();

    void onCompletion();
}
