/*
 * Writes the QQ and Weibo sign-in tokens to one private SharedPreferences file under fixed keys.
 * Saves use apply, which commits to memory at once and writes to disk in the background. Only the
 * Weibo token string can be read back here.
 */
package com.zaltatro.common.useraccount;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the third-party sign-in tokens (QQ, Weibo) the login page received.
 */
public class UserAccountManager {
    private static final String PREFS = "third_party_account";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * qq_expires receives OpenAuthToken's absolute expiry in milliseconds, not the seconds-to-live
     * it was built from.
     */
    public static void saveQqAccount(Context context, OpenAuthToken token) {
        prefs(context).edit()
                .putString("qq_token", token.getToken())
                .putString("qq_openid", token.getOpenId())
                .putLong("qq_expires", token.getExpiresTime())
                .apply();
    }

    /** The saved Weibo token (empty when none was saved). */
    public static Oauth2AccessToken readAccessToken(Context context) {
        // Only the token string is restored; the uid and expiry saved beside it are not read here.
        return new Oauth2AccessToken(prefs(context).getString("sina_token", ""));
    }

    public static void saveSinaAccount(Context context, Oauth2AccessToken token, String uid) {
        prefs(context).edit()
                .putString("sina_token", token.getToken())
                .putString("sina_uid", uid)
                .putLong("sina_expires", token.getExpiresTime())
                .apply();
    }
}
