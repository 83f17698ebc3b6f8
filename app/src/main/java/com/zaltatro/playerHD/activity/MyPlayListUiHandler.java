package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Message;

/**
 * UI side of the playlist screen. 1: the cloud lists are ready: shown when the cloud tab is up;
 * 2: the sign-in failed (obj: the server's message, may be empty): the login view stays;
 * 14: a sync tip (arg1: its text).
 */
class MyPlayListUiHandler extends Handler {

    private final MyPlayListActivity activity;

    MyPlayListUiHandler(MyPlayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.showNetPlaylists(activity.loggedIn);
            break;
        case 2:
            activity.loggedIn = false;
            if (activity.getTabIndex() == 1) {
                activity.showNetLoginView();
            }
            if (msg.obj != null && ((String) msg.obj).length() > 0) {
                activity.showMessage((String) msg.obj);
            }
            break;
        case 14:
            activity.showMessageRes(msg.arg1);
            break;
        default:
            break;
        }
    }
}
