package com.zaltatro.playerHD.activity;

import android.view.View;

/** Cancel in the multi-select screen: it closes (its selection is cleared when it goes). */
class CancelClickListener implements View.OnClickListener {

    private final EditModeListActivity activity;

    CancelClickListener(EditModeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
