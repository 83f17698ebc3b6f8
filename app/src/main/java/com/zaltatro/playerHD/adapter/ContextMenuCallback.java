package com.zaltatro.playerHD.adapter;

import android.view.MenuItem;
import android.view.View;

/** An item of a row's menu was picked: the item, the row's position and the row view. */
public interface ContextMenuCallback {

    void onMenuItemClick(MenuItem item, int position, View view);
}
