package com.zaltatro.playerHD.activity;

import android.view.View;

/** "New list" on the playlist screen: a list of the shown tab is made (as the create entry). */
class AddClickListener implements View.OnClickListener {

    private final MyPlayListActivity activity;

    AddClickListener(MyPlayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAddPlaylistClicked();
    }
}
