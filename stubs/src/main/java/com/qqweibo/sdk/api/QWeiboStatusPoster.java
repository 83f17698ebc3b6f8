/*
 * Stand-in for the Tencent Weibo (QWeibo) SDK's status poster. The QWeibo service can't be had
 * here: every post answers the service's error form ({"ret":-1}), so nothing is reported as posted.
 */
package com.qqweibo.sdk.api;

import com.qqweibo.sdk.beans.QWeiboAccount;

public class QWeiboStatusPoster {

    private static final String UNAVAILABLE = "{\"ret\":-1,\"msg\":\"QWeibo service not available\"}";

    public String post(QWeiboAccount account, String format, String content, String clientIp) {
        return UNAVAILABLE;
    }

    public String postWithImage(QWeiboAccount account, String format, String content, String clientIp,
                                String imagePath) {
        return UNAVAILABLE;
    }
}
