/*
 * Runs the sign-in request on the looper given at construction, taking the name and password from
 * a PlaylistQuery message object and passing them, with the page as context, to the page's own
 * login method.
 */
package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.entity.PlaylistQuery;

/** The login pages' work handler: what 1 signs in with the PlaylistQuery it carries (name, password). */
class LoginHandler extends Handler {

    private final Activity activity;

    LoginHandler(CloudLoginActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    LoginHandler(DialogLoginActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message, or an object of another type, is dropped without effect.
        if (msg.what != 1 || !(msg.obj instanceof PlaylistQuery)) {
            return;
        }
        PlaylistQuery user = (PlaylistQuery) msg.obj;
        if (activity instanceof CloudLoginActivity) {
            ((CloudLoginActivity) activity).doLogin(user.getUserName(), user.getPassword(), activity);
        } else {
            ((DialogLoginActivity) activity).requestLogin(user.getUserName(), user.getPassword(), activity);
        }
    }
}
