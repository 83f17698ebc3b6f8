/*
 * Stand-in for the Tencent Weibo (QWeibo) SDK's OAuth 1.0 sign-in. The QWeibo service can't be had
 * here: every token request fails and marks the account's status (1 request token, 2 access token).
 */
package com.qqweibo.sdk.core;

import com.qqweibo.sdk.beans.QWeiboAccount;

public class QWeiboOAuth {

    public QWeiboAccount fetchRequestToken(QWeiboAccount account) {
        account.setStatus(QWeiboAccount.STATUS_REQUEST_FAILED);
        return account;
    }

    public QWeiboAccount fetchAccessToken(QWeiboAccount account) {
        account.setStatus(QWeiboAccount.STATUS_ACCESS_FAILED);
        return account;
    }
}
