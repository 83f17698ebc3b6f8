package com.zaltatro.android.common;

/**
 * A start-up step that failed and can be run again (for example the first content load made
 * before the network was up). A page's retry runs the recovery instead of its own request while
 * one is pending.
 */
public final class AppStateManager {

    private static final AppStateManager INSTANCE = new AppStateManager();
    private Runnable pendingRecovery;

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    private AppStateManager() {
    }

    /** Records the step to run again once the user retries. */
    public synchronized void setPendingRecovery(Runnable recovery) {
        this.pendingRecovery = recovery;
    }

    public synchronized boolean needRecover() {
        return pendingRecovery != null;
    }

    /** Runs the pending step once and forgets it. */
    public void recover() {
        Runnable recovery;
        synchronized (this) {
            recovery = pendingRecovery;
            pendingRecovery = null;
        }
        if (recovery != null) {
            recovery.run();
        }
    }
}
