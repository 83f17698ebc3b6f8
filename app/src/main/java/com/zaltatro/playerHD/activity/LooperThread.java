package com.zaltatro.playerHD.activity;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * Background looper of a screen: its thread starts on the first obtainLooper and ends on release.
 */
public class LooperThread {

    private final String name;
    private HandlerThread thread;

    public LooperThread(String name) {
        this.name = name;
    }

    public synchronized Looper obtainLooper() {
        if (thread == null) {
            thread = new HandlerThread(name);
            thread.start();
        }
        return thread.getLooper();
    }

    public synchronized void release() {
        if (thread != null) {
            thread.quit();
            thread = null;
        }
    }
}
