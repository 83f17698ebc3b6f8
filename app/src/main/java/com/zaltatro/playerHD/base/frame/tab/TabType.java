package com.zaltatro.playerHD.base.frame.tab;

import com.zaltatro.playerHD.R;

/**
 * The tabs of the tablet's main frame, in the order KGVerticalTab shows them. The value is what pages
 * pass on under "NavTabItemType".
 */
public enum TabType {
    NetMusic(0, "乐库", R.drawable.kg_ui_nav_icon_netmusic),
    Mine(1, "我的", R.drawable.kg_ui_nav_icon_mine),
    Radio(2, "电台", R.drawable.kg_ui_nav_icon_radio),
    MV(3, "MV", R.drawable.kg_ui_nav_icon_mv),
    Search(4, "搜索", R.drawable.kg_ui_nav_icon_search);

    /** The tab a page goes back to when none is named (the one fromValue gives for an unknown value). */
    public static final TabType DEFAULT = NetMusic;

    private final int value;
    private final String title;
    private final int iconRes;

    TabType(int value, String title, int iconRes) {
        this.value = value;
        this.title = title;
        this.iconRes = iconRes;
    }

    public int getValue() {
        return value;
    }

    /** Same number as getValue: the id written under "NavTabItemType". */
    public int getTypeId() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    /** Tag of the tab's fragment in the frame's fragment manager. */
    public String getTag() {
        return "kg_ui_tab_" + name();
    }

    /** The tab with the given value; an unknown value gives NetMusic. */
    public static TabType fromValue(int value) {
        for (TabType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NetMusic;
    }
}
