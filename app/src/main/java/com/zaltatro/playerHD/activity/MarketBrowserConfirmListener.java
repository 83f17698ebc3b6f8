/*
 * The OK button of the recommended browser dialog hands the activity's browserUrl to its download
 * screen.
 */
package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** "OK" of the recommended browser dialog: downloads that browser. */
class MarketBrowserConfirmListener implements DialogInterface.OnClickListener {

    private final MarketActivity activity;

    MarketBrowserConfirmListener(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startDownloadActivity(activity.browserUrl);
    }
}
