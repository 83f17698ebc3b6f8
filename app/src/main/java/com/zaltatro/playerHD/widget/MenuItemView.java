package com.zaltatro.playerHD.widget;

import android.view.MenuItem;

/** One row of a title-bar menu popup: the menu item it stands for. */
public class MenuItemView {

    private final MenuItem item;

    public MenuItemView(MenuItem item) {
        this.item = item;
    }

    public MenuItem getItem() {
        return item;
    }

    public CharSequence getTitle() {
        return item.getTitle();
    }

    public boolean isEnabled() {
        return item.isEnabled();
    }
}
