package com.zaltatro.playerHD.widget;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

/**
 * Listener of a menu popup (AddToPopup, MenuPopup): an item picked in the popup's list, either with its list
 * row or with the popup it was picked in. A listener overrides the form it needs.
 */
public interface LyricSeekListener {

    default void onMenuItem(MenuItem item, AdapterView<?> parent, View v, int position, long id) {
    }

    default void onMenuItem(Dialog dialog, MenuItem item) {
    }

    /** An item picked in a MenuPopup. */
    default void onMenuItemClick(MenuPopup popup, MenuItem item) {
    }
}
