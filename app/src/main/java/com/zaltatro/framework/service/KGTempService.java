/*
 * IntentService with a static running flag that reports whether an instance is alive. The flag is
 * set for each handled intent and cleared in onDestroy, which runs once the queue is empty and the
 * service has stopped itself.
 */
package com.zaltatro.framework.service;

import android.app.IntentService;
import android.content.Intent;

import com.zaltatro.common.utils.LogUtil;

/**
 * 临时后台服务，处理云端请求时降低线程优先级
 */

public class KGTempService extends IntentService {

    private static boolean running = false;

    public static boolean isRunning() {
        return running;
    }

    public KGTempService() {
        super("KGTempService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        running = true;
        if (intent != null && "com.zaltatro.android.service.intent.cloud".equals(intent.getAction())) {
            // Only the cloud action lowers the worker thread's priority, and the change stays for
            // later intents handled on that same thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("test", "temp service destroy");
        running = false;
    }
}
