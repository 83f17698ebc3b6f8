package com.zaltatro.playerHD.app.mine.menu;

/**
 * What one side menu item of the mine page shows: icon, label and the count beside it.
 */
public class MenuItemData {
    private final int iconResId;
    private final String label;
    private final int count;

    public MenuItemData(int iconResId, String label, int count) {
        this.iconResId = iconResId;
        this.label = label;
        this.count = count;
    }
}
