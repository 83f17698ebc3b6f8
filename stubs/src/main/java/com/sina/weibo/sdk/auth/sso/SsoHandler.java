// Stand-in for the Weibo SDK's single sign-on (the Weibo sign-in service can't be had here):
// every sign-in ends with the service-unavailable error.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo sign-in is not available"));
        }
    }

    /** The sign-in activity's result: there is none to read, so nothing is reported. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
