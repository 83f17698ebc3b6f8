package com.zaltatro.ultimatetv.framework.thread;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Schedulers of the SDK: io work runs on the SDK's own thread pool.
 */
public final class KGSchedulers {

    private static volatile Scheduler sIo;

    private KGSchedulers() {
    }

    public static Scheduler io() {
        if (sIo == null) {
            synchronized (KGSchedulers.class) {
                if (sIo == null) {
                    sIo = Schedulers.from(KGThreadPool.getInstance().getExecutor());
                }
            }
        }
        return sIo;
    }
}
