/*
 * Handles the add-songs screen's select-all check box by rebuilding the shared selection held in
 * KugouApplicationHD, then redrawing the list and its count text.
 */
package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.CheckBox;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;

/** The title's check box: checked selects every shown song, unchecked clears the selection. */
class AddToPlaylistSelectAllListener implements View.OnClickListener {

    private final AddToPlaylistActivity activity;

    AddToPlaylistSelectAllListener(AddToPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The selection is cleared on every tap, so unchecking leaves nothing selected and
        // checking starts from an empty set.
        KugouApplicationHD.clearSelection();
        if (((CheckBox) v).isChecked()) {
            int[] positions = AddToPlaylistActivity.toPositions(activity, activity.songList);
            for (int position : positions) {
                // Each position from toPositions is stored together with the id of the song at
                // that index in songList.
                KugouApplicationHD.addSelection(position, ((KGSong) activity.songList.get(position)).getId());
            }
        }
        activity.adapter2.notifyDataSetChanged();
        // The count text pairs the adapter's row count with the new selection count.
        activity.countText.setText(activity.getString(R.string.edit_mode_title_count,
                activity.adapter2.getCount(), KugouApplicationHD.getSelectionCount()));
    }
}
