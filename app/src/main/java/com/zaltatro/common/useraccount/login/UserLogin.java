package com.zaltatro.common.useraccount.login;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.useraccount.protocol.UserLoginProtocol;
import com.zaltatro.common.utils.NetworkUtil;

/**
 * One sign-in of the side menu: on its own thread through the account server (UserLoginProtocol,
 * which also stores the account). Without network the saved account is used locally.
 */
public class UserLogin {
    /** Started by the app itself (saved account). */
    public static final int TYPE_AUTO = 0;
    /** Started by the user. */
    public static final int TYPE_MANUAL = 1;

    public interface LoginCallback {
        void onLoginSuccess(UserData loginInfo, int loginType);

        void onLoginFailed(String message);

        /** No network: the saved account stands in. */
        void onLocalLogin();

        void onLoginSucceedForSSO(boolean isAutoLogin, String username, String password, String uid, String token);
    }

    private LoginCallback callback;

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /** uid empty: password login of the name; else the saved account's uid with its token. */
    public void login(final boolean isAutoLogin, final int loginType, final String username, final String uid,
                      final String password, final Context context) {
        final LoginCallback cb = callback;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (cb != null) {
                cb.onLocalLogin();
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserLoginProtocol protocol = new UserLoginProtocol();
                protocol.setLoginListener(new UserLoginProtocol.LoginListener() {
                    @Override
                    public void onLoginSuccess(UserData user, int loginerId) {
                        if (cb != null) {
                            cb.onLoginSuccess(user, loginType);
                        }
                    }

                    @Override
                    public void onLoginFail() {
                        if (cb != null) {
                            cb.onLoginFailed("");
                        }
                    }

                    @Override
                    public void onAutoLogin(boolean auto, String name, String pwd, String id, String token) {
                        if (cb != null) {
                            cb.onLoginSucceedForSSO(auto, name, pwd, id, token);
                        }
                    }

                    @Override
                    public void onLoginError(String error) {
                        if (cb != null) {
                            cb.onLoginFailed(error);
                        }
                    }
                });
                int type = TextUtils.isEmpty(uid) ? UserLoginProtocol.LOGIN_TYPE_NO_UID
                        : UserLoginProtocol.LOGIN_TYPE_WITH_UID;
                protocol.login(isAutoLogin, type, username, uid, password, context);
            }
        }, "UserLogin").start();
    }
}
