package com.zaltatro.playerHD.bootstrap.list.item;

/**
 * One button of a ListItemContainer row: its text (displayTitle before title), icon, and whether it
 * shows and is enabled.
 */
public class ListItem {
    public String title;
    public String displayTitle;
    public int iconResId;
    public boolean visible = true;
    public boolean enabled = true;
}
