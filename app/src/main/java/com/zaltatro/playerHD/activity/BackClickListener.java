package com.zaltatro.playerHD.activity;

import android.view.View;

/** The title bar's back icon: the title-bar screen's back handling, or a back key for other screens. */
class BackClickListener implements View.OnClickListener {

    private final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity instanceof BaseCommonTitleBarActivity) {
            ((BaseCommonTitleBarActivity) activity).onBackClick(v);
        } else {
            activity.dispatchKeyEvent(activity.backKeyEvent);
        }
    }
}
