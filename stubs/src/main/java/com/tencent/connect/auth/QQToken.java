/*
 * Stand-in for the QQ open SDK's token holder (com.tencent.connect.auth.QQToken).
 */
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /** No QQ session exists here. */
    public boolean isSessionValid() {
        return false;
    }
}
