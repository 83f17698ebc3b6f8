package com.zaltatro.framework.service.helper;

/** Locks shared by the playback services: STOP_LOCK is notified each time playback has stopped. */
public final class ServiceLocks {
    public static final Object STOP_LOCK = new Object();

    private ServiceLocks() {
    }
}
