/*
 * Copies each title the authorization web page reports into the activity's title bar, so the
 * screen names the page the sign-in flow has reached.
 */
package com.zaltatro.playerHD.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The authorization page's title becomes the screen title. */
class OAuthChromeClient extends WebChromeClient {

    private final ShareOAuthActivity activity;

    OAuthChromeClient(ShareOAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.setTitleText(title);
    }
}
