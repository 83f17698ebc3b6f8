/*
 * Each media session command makes one playback service call. A session skip calls next(true),
 * while the song-end path in ProgressHandler and the worker's message 7 call next(false).
 */
package com.zaltatro.playerHD.service;

import com.zaltatro.playerHD.manager.SessionListener;

/** Media session commands go to the playback service. */
class SessionCallback implements SessionListener {

    private final KugouPlaybackService service;

    SessionCallback(KugouPlaybackService service) {
        this.service = service;
    }

    @Override
    public void onPlay() {
        service.playNow();
    }

    @Override
    public void onPause() {
        service.pause();
    }

    @Override
    public void onNext() {
        service.next(true);
    }

    @Override
    public void onPrevious() {
        service.previous();
    }
}
