package com.zaltatro.playerHD.service;

import android.os.Handler;
import android.os.Message;

/**
 * The playback service's idle timer: 60 s after the last command / unbind, a service that is not
 * playing, not bound and not kept alive saves its queue and stops.
 */
class MainHandler extends Handler {

    private final KugouPlaybackService service;

    MainHandler(KugouPlaybackService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (service.isPlaying() || service.isBound || service.keepAlive) {
            return;
        }
        KugouPlaybackService.accessSaveQueue(service, true);
        service.stopSelf(service.startId);
    }
}
