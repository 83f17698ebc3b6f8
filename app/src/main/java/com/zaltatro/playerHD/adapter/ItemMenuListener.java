package com.zaltatro.playerHD.adapter;

import android.view.MenuItem;
import android.view.View;

/** An item of a child row's menu in an expandable list was picked: the item, the row and its view. */
public interface ItemMenuListener {

    void onMenuItemClick(MenuItem item, int groupPosition, int childPosition, View view);
}
