package com.zaltatro.playerHD.oauth;

import weibo.oauth.SinaWeiboOAuth;
import weibo.oauth.SinaWeiboToken;

/**
 * The Sina Weibo sign-in of this run: the request token waiting for the authorization callback and
 * the access token the share screens post with.
 */
public class WeiboOAuthManager {

    private static WeiboOAuthManager instance;

    private SinaWeiboOAuth requestToken;
    private SinaWeiboToken accessToken;

    public static synchronized WeiboOAuthManager getInstance() {
        if (instance == null) {
            instance = new WeiboOAuthManager();
        }
        return instance;
    }

    public SinaWeiboOAuth getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(SinaWeiboOAuth requestToken) {
        this.requestToken = requestToken;
    }

    public void setAccessToken(SinaWeiboToken accessToken) {
        this.accessToken = accessToken;
    }

    public String getToken() {
        return accessToken == null ? null : accessToken.getToken();
    }

    public String getTokenSecret() {
        return accessToken == null ? null : accessToken.getTokenSecret();
    }
}
