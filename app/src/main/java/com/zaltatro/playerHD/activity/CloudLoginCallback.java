package com.zaltatro.playerHD.activity;

import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.playerHD.task.LoginCallback;

/** Sign-in from the playlist screen: on success the cloud lists are synced, else the UI is told (2). */
class CloudLoginCallback implements LoginCallback {

    private final MyPlayListActivity activity;

    CloudLoginCallback(MyPlayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(UserData user) {
        activity.loggedIn = true;
        activity.netHandler.sendEmptyMessage(1);
    }

    @Override
    public void onLoginFailed(String message) {
        activity.uiHandler.obtainMessage(2, message).sendToTarget();
    }
}
