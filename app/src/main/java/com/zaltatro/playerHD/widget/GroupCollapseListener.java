package com.zaltatro.playerHD.widget;

import android.widget.ExpandableListView;

/** Told when a group of the tablet's expandable playlist list closes. */
public interface GroupCollapseListener extends ExpandableListView.OnGroupCollapseListener {
}
