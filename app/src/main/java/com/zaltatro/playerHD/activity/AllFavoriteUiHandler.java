package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.playerHD.R;

/**
 * UI side of "save all as favourites": tells the user how the save went (the dialog may be
 * closed by then, so the app's toast is used). 1 no name, 2 name taken, 3 not stored, 4 cloud
 * list not made, 5 synced to the cloud, 6 cloud sync failed, 7 arg1 songs added, 8 none added.
 */
class AllFavoriteUiHandler extends Handler {

    private final DialogAllFavoriteActivity activity;

    AllFavoriteUiHandler(DialogAllFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int text;
        switch (msg.what) {
        case 1:
            text = R.string.tip_create_new_playlist_failure_null;
            break;
        case 2:
            text = R.string.tip_create_new_playlist_failure_Repeat;
            break;
        case 4:
        case 6:
            text = R.string.kg_cloud_music_add_failth;
            break;
        case 5:
            text = R.string.cloud_playlist_added;
            break;
        case 7:
            text = R.string.add_playlist_succ;
            break;
        case 3:
        case 8:
            text = R.string.add_playlist_fail;
            break;
        default:
            return;
        }
        ToastUtil.makeTextRes(activity.getApplicationContext(), text).show();
    }
}
