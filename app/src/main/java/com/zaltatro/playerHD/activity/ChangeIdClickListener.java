package com.zaltatro.playerHD.activity;

import android.view.View;

/** Signs in to the share platform with another account. */
class ChangeIdClickListener implements View.OnClickListener {

    private final ShareActivity activity;

    ChangeIdClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.changeShareAccount();
    }
}
