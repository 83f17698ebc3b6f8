package com.zaltatro.playerHD.activity;

import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.playerHD.task.LoginCallback;

/** CloudLoginActivity's sign-in outcome, handed to its UI handler (1 signed in, 2 failed with the message). */
class LoginResultCallback implements LoginCallback {

    private final CloudLoginActivity activity;

    LoginResultCallback(CloudLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(UserData user) {
        activity.uiHandler.sendEmptyMessage(CloudLoginUiHandler.SIGNED_IN);
    }

    @Override
    public void onLoginFailed(String message) {
        activity.uiHandler.obtainMessage(CloudLoginUiHandler.FAILED, message).sendToTarget();
    }
}
