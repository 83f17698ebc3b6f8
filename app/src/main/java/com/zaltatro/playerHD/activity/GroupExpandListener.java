package com.zaltatro.playerHD.activity;

import com.zaltatro.playerHD.widget.HeaderScrollListener;

/** A group of the add-to dialog opened or closed through its pinned header: mark it, fit the list. */
class GroupExpandListener implements HeaderScrollListener {

    private final DialogAddToActivity activity;

    GroupExpandListener(DialogAddToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupStateChanged(int groupPosition, boolean expanded) {
        activity.musicAdapter.setGroupType(groupPosition, expanded ? 1 : 0);
        activity.adjustListHeight(activity.musicAdapter);
    }
}
