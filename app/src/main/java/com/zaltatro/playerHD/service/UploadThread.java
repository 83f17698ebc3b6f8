package com.zaltatro.playerHD.service;

/** Sends the trace batches cached by earlier runs. */
class UploadThread implements Runnable {

    private final KugouBackgroundService service;

    UploadThread(KugouBackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.sendCachedFiles();
    }
}
