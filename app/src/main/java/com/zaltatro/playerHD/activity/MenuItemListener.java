package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.view.MenuItem;

import com.zaltatro.playerHD.widget.LyricSeekListener;

/** A playlist picked in the add-to popup: the selected songs are added to it off the UI thread. */
class MenuItemListener implements LyricSeekListener {

    private final EditModeListActivity activity;

    MenuItemListener(EditModeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItem(Dialog dialog, MenuItem item) {
        activity.showDialog(2);
        activity.dispatcher.obtainMessage(2, item.getItemId(), 0).sendToTarget();
    }
}
