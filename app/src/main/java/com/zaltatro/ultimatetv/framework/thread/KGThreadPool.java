package com.zaltatro.ultimatetv.framework.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool of the SDK: a cached pool for background work, and one for work that must not
 * wait behind it.
 */
public final class KGThreadPool {

    private static volatile KGThreadPool sInstance;

    private final ExecutorService mExecutor;
    private final ExecutorService mImmediateExecutor;

    private KGThreadPool() {
        mExecutor = Executors.newCachedThreadPool(new NamedFactory("kg-pool"));
        mImmediateExecutor = Executors.newCachedThreadPool(new NamedFactory("kg-immediate"));
    }

    public static KGThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (KGThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new KGThreadPool();
                }
            }
        }
        return sInstance;
    }

    ExecutorService getExecutor() {
        return mExecutor;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /** Runs at once on a thread of its own pool, not queued behind the other work. */
    public void executeImmediately(Runnable runnable) {
        mImmediateExecutor.execute(runnable);
    }

    /** Hands the work to the pool. */
    public static void schedule(Runnable runnable) {
        getInstance().execute(runnable);
    }

    private static final class NamedFactory implements ThreadFactory {
        private final String mName;
        private final AtomicInteger mCount = new AtomicInteger();

        NamedFactory(String name) {
            mName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, mName + "-" + mCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    }
}
