package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** "Cancel" of the recommended browser dialog: opens the link in the browser the device has. */
class MarketBrowserCancelListener implements DialogInterface.OnClickListener {

    private final MarketActivity activity;

    MarketBrowserCancelListener(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.pendingUrl != null) {
            activity.openInBrowser(activity.pendingUrl);
        }
    }
}
