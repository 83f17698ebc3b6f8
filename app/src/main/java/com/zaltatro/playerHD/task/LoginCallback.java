package com.zaltatro.playerHD.task;

import com.zaltatro.common.useraccount.entity.UserData;

/** Hears how a LoginTask's sign-in ended (on the thread that ran the task). */
public interface LoginCallback {

    void onLoginSuccess(UserData user);

    /** message: the server's refusal, or "" when it could not be reached. */
    void onLoginFailed(String message);
}
