package com.zaltatro.playerHD.activity;

import android.view.View;

/** A tap on a group header of the add-to dialog opens or closes that group (tag = group). */
class GroupClickListener implements View.OnClickListener {

    private final DialogAddToActivity activity;

    GroupClickListener(DialogAddToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int group = (Integer) v.getTag();
        if (activity.localMusicListView.isGroupExpanded(group)) {
            activity.localMusicListView.collapseGroup(group);
        } else {
            activity.localMusicListView.expandGroup(group);
            activity.musicAdapter.setGroupType(group, 1);
            activity.adjustListHeight(activity.musicAdapter);
        }
    }
}
