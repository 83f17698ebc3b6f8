/*
 * startFlushThread runs this on its own new thread, so sendPending's network sends stay off the
 * caller's thread.
 */
package com.zaltatro.playerHD.service;

/** Sends the cached and collected traces. */
class FlushThread implements Runnable {

    private final KugouBackgroundService service;

    FlushThread(KugouBackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.sendPending();
    }
}
