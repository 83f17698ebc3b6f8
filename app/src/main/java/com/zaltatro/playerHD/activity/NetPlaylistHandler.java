package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.utils.AppSettings;

/**
 * Background side of the playlist screen's cloud tab. 6: not signed in but an account is saved:
 * sign in with it. 1: sync the cloud lists (2: the same, telling the user how it went), then
 * end the busy flag; the UI handler then shows them (1).
 */
class NetPlaylistHandler extends Handler {

    private final MyPlayListActivity activity;

    NetPlaylistHandler(MyPlayListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 6:
            if (KugouApplicationHD.userId == 0 && AppSettings.getSavedAccount(activity).getUserName().length() > 0
                    && AppSettings.getSavedAccount(activity).getPassword().length() > 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.loginWithSavedAccount();
                    }
                });
            }
            break;
        case 1:
        case 2:
            activity.syncCloudPlaylists(msg.what == 2);
            // the lists and their songs' counts are read by now: nothing is left for the
            // background service, so the busy flag it would clear is cleared here
            com.zaltatro.playerHD.utils.CloudSyncPrefs.specialLoaded = false;
            activity.uiHandler.sendEmptyMessage(1);
            break;
        default:
            break;
        }
    }
}
