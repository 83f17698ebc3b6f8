/*
 * Rebuilds the app-wide selection from the edit-mode list's check-all box. The selection is
 * emptied, and when the box is checked every row index is added with its song id. Then the rows
 * are redrawn and the count text shows the row count and selected count.
 */
package com.zaltatro.playerHD.activity;

import android.widget.CompoundButton;

import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;

/** The bar's check box: checked selects every row, unchecked clears the selection. */
class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final EditModeListActivity activity;

    SelectAllCheckListener(EditModeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Clearing first means both a check and an uncheck start from an empty selection.
        KugouApplicationHD.clearSelected();
        if (isChecked) {
            for (int i = 0; i < activity.adapter3.getCount(); i++) {
                KugouApplicationHD.addSelected(i, activity.adapter3.getSong(i).getId());
            }
        }
        activity.adapter3.notifyDataSetChanged();
        activity.countText.setText(activity.getString(R.string.edit_mode_title_count,
                activity.adapter3.getCount(), KugouApplicationHD.getSelectedCount()));
    }
}
