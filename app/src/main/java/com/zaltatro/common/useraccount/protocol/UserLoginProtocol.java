package com.zaltatro.common.useraccount.protocol;

import android.content.Context;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.useraccount.entity.UserData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs a user in on the account server, with a password (or the token of a saved account, with
 * its uid) or with a third-party open id. The signed-in account is stored in AccountManager and
 * the listener hears the outcome.
 */
public class UserLoginProtocol {
    /** Password login of a new account (no uid known). */
    public static final int LOGIN_TYPE_NO_UID = 1;
    /** Login of a saved account: uid and its password or token. */
    public static final int LOGIN_TYPE_WITH_UID = 2;

    /** loginerId: 1 own account, 3 third-party open id. */
    public interface LoginListener {
        void onLoginSuccess(UserData user, int loginerId);

        void onLoginFail();

        void onAutoLogin(boolean isAutoLogin, String username, String password, String uid, String token);

        /** The server refused with this message. */
        void onLoginError(String error);
    }

    private LoginListener listener;

    public void setLoginListener(LoginListener listener) {
        this.listener = listener;
    }

    /** Runs on the calling thread (a worker thread). */
    public void login(boolean isAutoLogin, int type, String username, String uid, String password, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("type", String.valueOf(type));
        if (type == LOGIN_TYPE_WITH_UID) {
            params.put("userid", uid);
        }
        params.put("pwd", password);
        if (listener != null && isAutoLogin) {
            listener.onAutoLogin(true, username, password, uid, null);
        }
        handle(AccountRequest.post("/v1/login", params), 1);
    }

    /** Login with the open id and token a third party (partnerId 1 QQ, 3 Weibo) gave. */
    public void loginWithOpenId(boolean isAutoLogin, String openId, int partnerId, String accessToken, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openId);
        params.put("partnerid", String.valueOf(partnerId));
        params.put("access_token", accessToken);
        handle(AccountRequest.post("/v1/login_by_openid", params), 3);
    }

    private void handle(JSONObject answer, int loginerId) {
        UserData user = AccountRequest.toUserData(answer);
        if (user == null) {
            if (listener != null) {
                listener.onLoginFail();
            }
            return;
        }
        if (user.getStatus() == 1) {
            AccountManager.setUserData(user);
            AccountManager.setThirdPartyLogin(loginerId == 3);
            if (listener != null) {
                listener.onLoginSuccess(user, loginerId);
            }
        } else if (listener != null) {
            String error = user.getMessage();
            if (error == null || error.length() == 0) {
                listener.onLoginFail();
            } else {
                listener.onLoginError(error);
            }
        }
    }
}
