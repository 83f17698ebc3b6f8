package com.zaltatro.playerHD.service;

/** At service start with a network: the trace reporting starts and earlier runs' traces are sent. */
class InitThread implements Runnable {

    private final KugouBackgroundService service;

    InitThread(KugouBackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.initTraceSdk();
        if (service.isTracing()) {
            service.sendCachedFiles();
        }
    }
}
