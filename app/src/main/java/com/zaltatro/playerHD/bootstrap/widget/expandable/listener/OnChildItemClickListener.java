package com.zaltatro.playerHD.bootstrap.widget.expandable.listener;

import android.view.View;

/** A child item of a grouped (expandable) view was tapped: its group's and its own view, positions and data. */
public interface OnChildItemClickListener<G, C> {

    void onChildItemClick(View groupView, View childView, int groupPosition, int childPosition,
            G groupData, C childData);
}
