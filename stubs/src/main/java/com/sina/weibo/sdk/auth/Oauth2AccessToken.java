// Stand-in for the Weibo SDK's access token (the Weibo sign-in service can't be had here).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private final String token;
    private long expiresTime;

    public Oauth2AccessToken(String token) {
        this.token = token;
    }

    /** expiresIn: seconds the token stays valid, as the sign-in answer gives it. */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        try {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            expiresTime = 0;
        }
    }

    /** When the token expires (ms), 0 when unknown. */
    public long getExpiresTime() {
        return expiresTime;
    }

    public String getToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token != null && token.length() > 0;
    }
}
