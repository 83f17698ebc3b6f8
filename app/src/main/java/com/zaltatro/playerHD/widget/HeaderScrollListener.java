package com.zaltatro.playerHD.widget;

/**
 * Told by the tablet's expandable lists when a group opens or closes through its (pinned)
 * header, so the page can resize the list and mark the group.
 */
public interface HeaderScrollListener {

    void onGroupStateChanged(int groupPosition, boolean expanded);
}
