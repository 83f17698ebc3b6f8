// Stand-in for the Weibo SDK's status API (posting to Weibo; the service can't be had here).
// Without the service no post can be made: every call reports the failure to its listener.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

    private final Oauth2AccessToken accessToken;

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** Posts a status with a picture. */
    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        fail(listener);
    }

    /** Posts a text status. */
    public void update(String content, String lat, String lon, RequestListener listener) {
        fail(listener);
    }

    private void fail(RequestListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException(accessToken == null || !accessToken.isSessionValid()
                    ? "not signed in to Weibo" : "Weibo service not available"));
        }
    }
}
