package com.zaltatro.android.common.adapter;

import android.view.MenuItem;
import android.view.View;

/** Told of a quick menu item clicked on the list row at position. */
public interface MenuListener {

    void onMenuItemClick(MenuItem item, int position, View view);
}
