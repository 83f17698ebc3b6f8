package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.AdapterView;

/** A tapped grid cell opens that playlist (or makes a new one from the create entry). */
class ItemClickListener implements AdapterView.OnItemClickListener {

    private final MyPlayListActivity activity;

    ItemClickListener(MyPlayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openPlaylist(position);
    }
}
