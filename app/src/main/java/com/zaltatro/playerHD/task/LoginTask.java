package com.zaltatro.playerHD.task;

import android.content.Context;

import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.useraccount.protocol.UserLoginProtocol;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.UserSession;

/**
 * The tablet's cloud sign-in with user name and password, run on the calling (work) thread through
 * the account server. A signed-in account is saved (AppSettings) and becomes the app's user; the
 * callback hears the outcome.
 */
public class LoginTask {

    private LoginCallback callback;

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void login(final String username, final String password, final Context context) {
        UserLoginProtocol protocol = new UserLoginProtocol();
        protocol.setLoginListener(new UserLoginProtocol.LoginListener() {
            @Override
            public void onLoginSuccess(UserData user, int loginerId) {
                AppSettings.saveAccount(context, username, password);
                KugouApplicationHD.userId = user.getUserId();
                KugouApplicationHD.loginUser = user;
                KugouApplicationHD.loggedIn = true;
                // Where the user's avatar (from its url) is kept once fetched.
                UserSession.avatarPath = FileNameUtil.getAvatarSavePath(user.getPic());
                if (callback != null) {
                    callback.onLoginSuccess(user);
                }
            }

            @Override
            public void onLoginFail() {
                if (callback != null) {
                    callback.onLoginFailed("");
                }
            }

            @Override
            public void onAutoLogin(boolean isAutoLogin, String name, String pwd, String uid, String token) {
            }

            @Override
            public void onLoginError(String error) {
                if (callback != null) {
                    callback.onLoginFailed(error == null ? "" : error);
                }
            }
        });
        protocol.login(false, UserLoginProtocol.LOGIN_TYPE_NO_UID, username, null, password, context);
    }
}
