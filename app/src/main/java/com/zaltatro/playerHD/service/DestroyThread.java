package com.zaltatro.playerHD.service;

/** The service ends: its downloads stop and forget their listeners. */
class DestroyThread implements Runnable {

    private final KugouBackgroundService service;

    DestroyThread(KugouBackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.clearTasks(true);
    }
}
