package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.AdapterView;

/** The add-to dialog has no row menu: a long press is taken and does nothing more. */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    ItemLongClickListener(DialogAddToActivity activity) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }
}
