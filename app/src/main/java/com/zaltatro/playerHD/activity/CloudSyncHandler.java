package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.utils.CloudSyncPrefs;

/**
 * Background side of the cloud playlist list. 1: sync with the server (the busy flag is set
 * meanwhile); 6: show the stored cloud lists with the counts known; 7: a sync of another screen
 * runs: wait for it, then as 6. The UI handler gets 1 (lists ready) or 2 (the sync failed).
 */
class CloudSyncHandler extends Handler {

    private final CloudMusicPlaylistListActivity activity;

    CloudSyncHandler(CloudMusicPlaylistListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            CloudSyncPrefs.specialLoaded = true;
            boolean synced;
            try {
                synced = activity.syncCloudPlaylists();
            } finally {
                CloudSyncPrefs.specialLoaded = false;
                activity.manualRefresh = false;
            }
            activity.callbackHandler.sendEmptyMessage(synced ? 1 : 2);
            break;
        case 7:
            if (CloudSyncPrefs.specialLoaded) {
                sendEmptyMessageDelayed(7, 500);
                break;
            }
            // the other sync is over: as 6
        case 6:
            activity.callbackHandler.sendEmptyMessage(
                    activity.loadPlaylistsWithCounts() || activity.loadLocalPlaylists() ? 1 : 2);
            break;
        default:
            break;
        }
    }
}
