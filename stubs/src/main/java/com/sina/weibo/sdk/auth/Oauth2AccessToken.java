// Stand-in for the Weibo SDK's access token (the Weibo sign-in service can't be had here).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private final String token;

    public Oauth2AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token != null && token.length() > 0;
    }
}
