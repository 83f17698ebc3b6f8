package com.zaltatro.playerHD.shared.menu.type;

/**
 * Kinds of rows in a side menu.
 */
public enum MenuItemType {
    FuncItem
}
