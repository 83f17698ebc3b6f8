package com.zaltatro.playerHD.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the market's links in its web view; a page that can't be loaded shows the retry bar. */
class MarketWebViewClient extends WebViewClient {

    private final MarketActivity activity;

    MarketWebViewClient(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.showNavigation();
    }
}
