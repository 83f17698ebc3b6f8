/*
 * Runs start intents one at a time on a worker HandlerThread: onCreate starts the thread and a
 * handler on its looper, onStartCommand queues each intent with its start id, and processMessage
 * calls onHandleIntent and then stopSelf with that id. Subclasses can queue with their own what
 * code and cancel pending messages by it.
 */
package com.zaltatro.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

public abstract class KGIntentService extends Service {
    /**
     * volatile, so the writes in onCreate are visible to any thread that later reads these fields.
     */
    private volatile Looper looper;
    private volatile ServiceHandler serviceHandler;
    private String workerName;
    private boolean redeliver;

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            processMessage(msg);
        }
    }

    public KGIntentService(String name) {
        super();
        workerName = name;
    }

    public void setIntentRedelivery(boolean enabled) {
        redeliver = enabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("IntentService[" + workerName + "]");
        thread.start();

        looper = thread.getLooper();
        serviceHandler = new ServiceHandler(looper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        queueIntent(intent, startId, 0);

        // Redelivery asks the system to resend unfinished intents after the service is killed.
        return redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // quit discards queued messages, so intents not yet handled are dropped.
        looper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void onHandleIntent(Intent intent);

    protected void queueIntent(Intent intent, int startId, int what) {
        Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        msg.what = what;
        serviceHandler.sendMessage(msg);
    }

    protected void processMessage(Message msg) {
        onHandleIntent((Intent) msg.obj);
        // stopSelf(startId) stops the service only if startId is the latest, so intents queued
        // later keep it running.
        stopSelf(msg.arg1);
    }

    protected void cancelMessages(int what) {
        // Removes only messages still queued with this what; one already being handled runs to
        // completion.
        serviceHandler.removeMessages(what);
    }
}
