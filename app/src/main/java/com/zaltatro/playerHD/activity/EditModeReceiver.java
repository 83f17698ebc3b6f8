package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The multi-select screen's wait ends when it is told so, or when the chosen songs went to the
 * download list or were read in to be added; after a download start it closes.
 */
class EditModeReceiver extends BroadcastReceiver {

    private final EditModeListActivity activity;

    EditModeReceiver(EditModeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.removeDialog(2);
        if ("com.kugouhd.android.add_to_download_manager".equals(intent.getAction())) {
            activity.finish();
        }
    }
}
