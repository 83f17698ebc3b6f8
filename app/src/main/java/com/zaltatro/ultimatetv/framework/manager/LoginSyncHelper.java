package com.zaltatro.ultimatetv.framework.manager;

import com.zaltatro.ultimatetv.RecentSyncManager;

/**
 * Sync work to redo when the logged-in account changes.
 */
public class LoginSyncHelper {

    /** The account changed: a recent-play sync still running belongs to the previous account, stop it. */
    public static void onLoginModified() {
        RecentSyncManager.getInstance().interruptSync();
    }
}
