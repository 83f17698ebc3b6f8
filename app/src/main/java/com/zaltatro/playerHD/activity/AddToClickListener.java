/*
 * Opens the add-to popup of a multi-select screen. With no song selected it shows a hint and
 * stops; otherwise it rebuilds the popup's menu from the stored playlists and shows it.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;

import java.util.ArrayList;

/** Add-to in the multi-select screen: the popup lists the local playlists (item id = list id). */
class AddToClickListener implements View.OnClickListener {

    private final EditModeListActivity activity;

    AddToClickListener(EditModeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (KugouApplicationHD.getSelectedCount() == 0) {
            activity.showMessageRes(R.string.kg_edit_mode_none_selected);
            return;
        }
        // Clearing first stops entries from an earlier tap from piling up.
        activity.menu2.clear();
        ArrayList<Playlist> playlists = PlaylistDao.getPlaylistsWithCount(activity, 1);
        for (int i = 0; i < playlists.size(); i++) {
            // The item id is the playlist id and the order is its index, so a pick names its list.
            activity.menu2.add(0, playlists.get(i).getId(), i, playlists.get(i).getName());
        }
        activity.menuDialog2.refreshItems();
        activity.menuDialog2.show();
    }
}
