package com.zaltatro.common.share.ui;

/**
 * One target of the share chooser: its icon, its name and the type code the share screen acts on.
 */
public class ShareItem {

    private final int iconRes;
    private final String name;
    private final int type;

    public ShareItem(int iconRes, String name, int type) {
        this.iconRes = iconRes;
        this.name = name;
        this.type = type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
