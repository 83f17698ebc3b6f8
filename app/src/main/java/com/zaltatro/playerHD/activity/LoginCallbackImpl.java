package com.zaltatro.playerHD.activity;

import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.playerHD.task.LoginCallback;

/** DialogLoginActivity's sign-in outcome, handed to its UI handler (1 signed in, 2 failed with the message). */
class LoginCallbackImpl implements LoginCallback {

    private final DialogLoginActivity activity;

    LoginCallbackImpl(DialogLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(UserData user) {
        activity.handler.sendEmptyMessage(LoginMessageHandler.SIGNED_IN);
    }

    @Override
    public void onLoginFailed(String message) {
        activity.handler.obtainMessage(LoginMessageHandler.FAILED, message).sendToTarget();
    }
}
