package com.zaltatro.common.useraccount;

/**
 * A third-party sign-in token: the token, the user's open id there and how long it is valid
 * (seconds from when it was given).
 */
public class OpenAuthToken {
    private final String token;
    private final String openId;
    private final long expiresTime;

    public OpenAuthToken(String token, String openId, long expiresIn) {
        this.token = token;
        this.openId = openId;
        this.expiresTime = System.currentTimeMillis() + expiresIn * 1000;
    }

    public String getToken() {
        return token;
    }

    public String getOpenId() {
        return openId;
    }

    /** When the token expires (ms). */
    public long getExpiresTime() {
        return expiresTime;
    }
}
