package com.zaltatro.playerHD.activity;

import com.zaltatro.playerHD.widget.GroupCollapseListener;

/** A group of the add-to dialog closed: mark it closed and fit the list to what is left. */
class CollapseClickListener implements GroupCollapseListener {

    private final DialogAddToActivity activity;

    CollapseClickListener(DialogAddToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        activity.musicAdapter.setGroupType(groupPosition, 0);
        activity.adjustListHeight(activity.musicAdapter);
    }
}
