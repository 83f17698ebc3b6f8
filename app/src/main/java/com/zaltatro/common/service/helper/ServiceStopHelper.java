package com.zaltatro.common.service.helper;

import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.KGLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Access to the common background service from anywhere: statistics and trace tasks run on the
 * statistics thread, the service reference is kept while the service lives, push listeners are
 * kept by module. Once the service is stopped, new tasks are dropped.
 */
public class ServiceStopHelper {

    private static final String TAG = "ServiceStopHelper";

    private static volatile Object service;
    private static volatile boolean stopped;
    private static final Map<Object, Object> listeners = new ConcurrentHashMap<>();

    /** The service's binder (CommonService.onCreate). */
    public static void setService(Object binder) {
        service = binder;
        stopped = false;
    }

    public static void setStopped(boolean isStopped) {
        stopped = isStopped;
    }

    /** The service is running, so traces are taken. */
    public static boolean isPickedUp() {
        return service != null && !stopped;
    }

    /** Runs a statistics / trace task on the statistics thread. */
    public static void execute(Runnable task) {
        if (task == null || stopped) {
            return;
        }
        StatisticsReporter.execute(task);
    }

    /** Runs task after delayMillis. */
    public static void execute(final Runnable task, final long delayMillis) {
        if (task == null || stopped) {
            return;
        }
        StatisticsReporter.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(delayMillis);
                task.run();
            }
        });
    }

    public static void post(Runnable task) {
        execute(task);
    }

    public static void postTask(Runnable task) {
        execute(task);
    }

    public static void submit(Runnable task) {
        execute(task);
    }

    public static void submitTask(Runnable task) {
        execute(task);
    }

    public static void submitEvent(Runnable event) {
        execute(event);
    }

    public static void submitEvent(Runnable event, long delayMillis) {
        execute(event, delayMillis);
    }

    public static void trace(Runnable task) {
        execute(task);
    }

    public static void sendTrace(Runnable task) {
        execute(task);
    }

    /** Waits on the calling thread, letting queued work finish before the services stop. */
    public static void delay(long millis) {
        SystemClock.sleep(millis);
    }

    /** Stops taking tasks and lets the statistics thread end. */
    public static void stopAllServices() {
        stopped = true;
        StatisticsReporter.destroyPool();
    }

    /** Drops the service reference (the app leaves). */
    public static void unbind(Context context) {
        service = null;
        listeners.clear();
    }

    public static void unbindFromService(Object connection) {
        unbind(null);
    }

    /** The signed-in user changed: per-user listeners are dropped. */
    public static void onUserChanged() {
        KGLog.d(TAG, "onUserChanged");
        listeners.clear();
    }

    public static void registerListener(Object module, Object listener) {
        if (module != null && listener != null) {
            listeners.put(module, listener);
        }
    }

    public static void unregisterListener(Object module) {
        if (module != null) {
            listeners.remove(module);
        }
    }
}
