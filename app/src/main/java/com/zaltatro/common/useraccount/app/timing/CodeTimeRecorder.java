package com.zaltatro.common.useraccount.app.timing;

import android.os.SystemClock;

/**
 * When the last verification code was sent (or sent again), for the time the user took to type it.
 */
public class CodeTimeRecorder {
    private static final CodeTimeRecorder INSTANCE = new CodeTimeRecorder();

    private long sentAt;

    public static CodeTimeRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void recordSend() {
        sentAt = SystemClock.elapsedRealtime();
    }

    public synchronized void recordResend() {
        sentAt = SystemClock.elapsedRealtime();
    }

    /** Milliseconds since the last code was sent, 0 when none was. */
    public synchronized long getIntervalTime() {
        return sentAt == 0 ? 0 : SystemClock.elapsedRealtime() - sentAt;
    }
}
