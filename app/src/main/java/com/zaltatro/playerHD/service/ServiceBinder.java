package com.zaltatro.playerHD.service;

import android.os.Binder;

/** Binder of the background service: hands the bound screen the service itself. */
class ServiceBinder extends Binder {

    private final KugouBackgroundService service;

    ServiceBinder(KugouBackgroundService service) {
        this.service = service;
    }

    KugouBackgroundService getService() {
        return service;
    }
}
