package com.zaltatro.android.common;

import com.zaltatro.ultimatetv.FavMvManager;
import com.zaltatro.ultimatetv.UltimateTv;

/**
 * Brings the signed-in user's cloud lists that the SDK keeps locally up to date with the server:
 * the MV favourites, whose readers wait until a sync has run once. Called on start, resume and
 * login; a guest has nothing to sync.
 */
public class SyncManager {

    private static volatile SyncManager instance;

    public static SyncManager getInstance() {
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    instance = new SyncManager();
                }
            }
        }
        return instance;
    }

    /** Asks the server for the favourites version; a newer one than stored starts a full sync. */
    public void sync() {
        if (!UltimateTv.getInstance().isLogin()) {
            return;
        }
        FavMvManager.instance().syncWithServer();
    }
}
