package com.zaltatro.playerHD.activity;

import android.view.View;

/** The radio button of a mode row (its tag is the row): that mode is chosen. */
class ModeClickListener implements View.OnClickListener {

    private final OffLineSettingDialogActivity activity;

    ModeClickListener(OffLineSettingDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            activity.setSelectedMode((Integer) tag);
            activity.uiHandler.sendEmptyMessage(1);
        }
    }
}
