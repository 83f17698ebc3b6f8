package com.zaltatro.playerHD.activity;

import com.zaltatro.playerHD.widget.GridSelectionListener;

/** A navigation cell chosen by key or focus: opened as a tap would. */
class GridSelectionHandler implements GridSelectionListener {

    private final NewNavigationActivity activity;

    GridSelectionHandler(NewNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGridSelected(int index) {
        activity.onItemClick(activity.navigationGrid, null, index, index);
    }
}
