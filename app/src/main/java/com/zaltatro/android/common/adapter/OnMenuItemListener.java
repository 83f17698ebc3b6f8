package com.zaltatro.android.common.adapter;

import android.view.MenuItem;
import android.view.View;

/** Told of a quick menu item picked on the list row at position. */
public interface OnMenuItemListener {

    void onMenuItemSelected(MenuItem item, int position, View view);
}
