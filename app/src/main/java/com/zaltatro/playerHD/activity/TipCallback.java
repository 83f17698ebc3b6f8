package com.zaltatro.playerHD.activity;

import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.TipHelper;

/** The touch tip was tapped away: it is not shown again. */
class TipCallback implements TipHelper.TipListener {

    private final MediaActivity activity;

    TipCallback(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTipDismissed() {
        AppSettings.setTouchTipShown(activity, true);
    }
}
