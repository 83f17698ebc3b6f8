/*
 * Persists each share platform's token pair in one preferences file, under keys made of a platform
 * prefix plus "_token" and "_token_secret". The public methods only choose the prefix and pass
 * through to the private get, save and clear helpers, so the Sina and QQ entries never overlap.
 */
package com.zaltatro.playerHD.oauth;

import android.content.Context;
import android.content.SharedPreferences;

import com.qqweibo.sdk.beans.QWeiboAccount;

import weibo.oauth.SinaWeiboToken;

/**
 * The share platforms' saved sign-in tokens (token and secret), kept in private preferences.
 * The get methods always answer two entries, empty when nothing is saved.
 */
public class OAuthTokenStore {

    private static final String PREFS = "share_oauth_tokens";
    private static final String SINA = "sina";
    private static final String QQ = "qq";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String[] get(Context context, String platform) {
        SharedPreferences p = prefs(context);
        // Index 0 is the token and index 1 the secret. A missing key reads as an empty string, so
        // callers test for emptiness, not for null.
        return new String[] { p.getString(platform + "_token", ""), p.getString(platform + "_token_secret", "") };
    }

    /**
     * apply() writes to disk in the background, but a get in the same process right after already
     * sees the new values.
     */
    private static void save(Context context, String platform, String token, String secret) {
        prefs(context).edit().putString(platform + "_token", token)
                .putString(platform + "_token_secret", secret).apply();
    }

    /**
     * Both keys are removed together, so the next get answers two empty strings again.
     */
    private static void clear(Context context, String platform) {
        prefs(context).edit().remove(platform + "_token").remove(platform + "_token_secret").apply();
    }

    public static String[] getSinaToken(Context context) {
        return get(context, SINA);
    }

    public static String[] getQqToken(Context context) {
        return get(context, QQ);
    }

    public static void saveSinaToken(Context context, SinaWeiboToken token) {
        save(context, SINA, token.getToken(), token.getTokenSecret());
    }

    public static void saveQqToken(Context context, QWeiboAccount account) {
        save(context, QQ, account.getToken(), account.getTokenSecret());
    }

    public static void clearSinaToken(Context context) {
        clear(context, SINA);
    }

    public static void clearQqToken(Context context) {
        clear(context, QQ);
    }
}
