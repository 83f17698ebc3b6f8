package com.zaltatro.playerHD.shared.menu.entity;

import com.zaltatro.playerHD.shared.menu.type.MenuItemType;

/**
 * One row of a side menu: its kind and the data it shows.
 */
public class MenuEntry {
    private final MenuItemType type;
    private final Object data;

    public MenuEntry(MenuItemType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
