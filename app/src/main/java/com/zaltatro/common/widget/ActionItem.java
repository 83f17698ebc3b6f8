package com.zaltatro.common.widget;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

/**
 * One row of an ActionMenuDialog: the menu item it stands for (title, icon, intent with optional
 * row styling) and the row layout (ResourceIds.Layout.action_dividing_item for a divider row).
 */
public class ActionItem {

    private final MenuItem menuItem;
    private final int layoutRes;

    public ActionItem(MenuItem menuItem) {
        this(menuItem, -1);
    }

    public ActionItem(MenuItem menuItem, int layoutRes) {
        this.menuItem = menuItem;
        this.layoutRes = layoutRes;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public CharSequence getTitle() {
        return menuItem.getTitle();
    }

    public Drawable getIcon() {
        return menuItem.getIcon();
    }

    public Intent getIntent() {
        return menuItem.getIntent();
    }
}
