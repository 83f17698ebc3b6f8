package com.zaltatro.playerHD.service;

import java.util.TimerTask;

/** Each flush interval the collected traces are sent. */
class FlushTask extends TimerTask {

    private final KugouBackgroundService service;

    FlushTask(KugouBackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.startFlushThread();
    }
}
