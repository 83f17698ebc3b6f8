package com.zaltatro.playerHD.activity;

import android.view.View;

/** Retry button of the app market page: loads its first page again. */
class MarketRefreshClickListener implements View.OnClickListener {

    private final MarketActivity activity;

    MarketRefreshClickListener(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showWebView();
        activity.webView.loadUrl(activity.loadedUrl);
    }
}
