package com.zaltatro.ultimatetv.util;

import android.content.Context;
import android.os.PowerManager;

import com.zaltatro.ultimatetv.ContextProvider;

/**
 * Hands out partial wake locks that keep the CPU running while the players work.
 */
public class WakeLockManager {
    private static final WakeLockManager INSTANCE = new WakeLockManager();

    public static WakeLockManager getInstance() {
        return INSTANCE;
    }

    public KGWakeLocker newLockerInstance(String tag) {
        return new KGWakeLocker(tag);
    }

    public static class KGWakeLocker {
        private final PowerManager.WakeLock wakeLock;

        KGWakeLocker(String tag) {
            PowerManager pm = (PowerManager) ContextProvider.get().getContext()
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
            wakeLock.setReferenceCounted(false);
        }

        public synchronized void lock() {
            wakeLock.acquire();
        }

        public synchronized void unlock() {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        /** Keeps the lock for at most delayMs more, then lets it go. */
        public synchronized void unlock(long delayMs) {
            if (wakeLock.isHeld()) {
                wakeLock.acquire(delayMs);
            }
        }
    }
}
