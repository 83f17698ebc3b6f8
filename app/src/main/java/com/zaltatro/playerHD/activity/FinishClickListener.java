package com.zaltatro.playerHD.activity;

import android.view.View;

/** The singer search's finish button: leaves the page as the back key does. */
class FinishClickListener implements View.OnClickListener {

    private final SingerSearchActivity activity;

    FinishClickListener(SingerSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard(activity);
        activity.dispatchKeyEvent(activity.backKeyEvent);
    }
}
