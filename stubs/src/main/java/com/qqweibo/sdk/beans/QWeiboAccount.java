/*
 * Stand-in for the Tencent Weibo (QWeibo) SDK's OAuth 1.0 account: the callback url, the token pair,
 * the verifier and the status of the last token request (the QWeibo service can't be had here).
 */
package com.qqweibo.sdk.beans;

public class QWeiboAccount {

    /** Status of a failed request-token fetch. */
    public static final int STATUS_REQUEST_FAILED = 1;
    /** Status of a failed access-token fetch. */
    public static final int STATUS_ACCESS_FAILED = 2;

    private final String callbackUrl;
    private String token;
    private String tokenSecret;
    private String verifier;
    private int status;

    public QWeiboAccount(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public void setVerifier(String verifier) {
        this.verifier = verifier;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
