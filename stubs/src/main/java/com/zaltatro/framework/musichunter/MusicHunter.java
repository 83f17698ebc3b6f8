package com.zaltatro.framework.musichunter;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the outside song recognition service (records a few seconds of sound and asks the
 * recognition server which song it is). Plain stand-in: there is no recognition service, so a
 * started recognition begins as usual and ends with no result (null), which the pages show as
 * "no song found". stop/cancel end a running recognition without a result.
 */
public class MusicHunter {

    /** How long a recognition "listens" before it ends without a result. */
    private static final long LISTEN_MS = 3000;

    private final MusicHunterListener listener;
    private final HunterCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            running = false;
            if (listener != null) {
                listener.onFinish(null, 0);
            }
            if (callback != null) {
                callback.onResult(null, 0);
            }
        }
    };

    public MusicHunter(MusicHunterListener listener) {
        this.listener = listener;
        this.callback = null;
    }

    public MusicHunter(HunterCallback callback) {
        this.listener = null;
        this.callback = callback;
    }

    public void start() {
        handler.removeCallbacks(finish);
        running = true;
        if (listener != null) {
            listener.onStart();
        }
        if (callback != null) {
            callback.onStarted();
        }
        handler.postDelayed(finish, LISTEN_MS);
    }

    public void stop() {
        handler.removeCallbacks(finish);
        running = false;
        if (listener != null) {
            listener.onStop();
        }
        if (callback != null) {
            callback.onReset();
        }
    }

    public void cancel() {
        handler.removeCallbacks(finish);
        running = false;
        if (listener != null) {
            listener.onCancel();
        }
        if (callback != null) {
            callback.onPaused();
        }
    }
}
