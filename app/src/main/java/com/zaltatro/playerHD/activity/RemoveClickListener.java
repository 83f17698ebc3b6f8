package com.zaltatro.playerHD.activity;

import android.view.View;

import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;

/** Remove in the multi-select screen: asks to confirm (dialog 1), or says nothing is selected. */
class RemoveClickListener implements View.OnClickListener {

    private final EditModeListActivity activity;

    RemoveClickListener(EditModeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (KugouApplicationHD.getSelectedCount() == 0) {
            activity.showMessageRes(R.string.kg_edit_mode_none_selected);
        } else {
            activity.showDialog(1);
        }
    }
}
