package com.zaltatro.android.auto.ui.fragment.setting.settingview;

/**
 * One row of a settings list: title, description, optional icon (-1 for none), an optional "more"
 * entry with its text, and a checked state shown as a switch (select type 0) or a selector
 * (select type 1). Actions on the row go to the listener.
 */
public class SettingItem {
    private String title;
    private final String desc;
    private final int iconRes;
    private final boolean hasMore;
    private final String moreText;
    private boolean checked;
    private final int selectType;
    private final SettingItemView.OnItemActionListener listener;
    private boolean bottomLineVisible = true;
    private boolean showArrow = true;
    private boolean visible = true;

    public SettingItem(String title, String desc, int iconRes, boolean hasMore, String moreText,
                       boolean checked, SettingItemView.OnItemActionListener listener) {
        this(title, desc, iconRes, hasMore, moreText, checked, 0, listener);
    }

    public SettingItem(String title, String desc, int iconRes, boolean hasMore, String moreText,
                       boolean checked, int selectType, SettingItemView.OnItemActionListener listener) {
        this.title = title;
        this.desc = desc;
        this.iconRes = iconRes;
        this.hasMore = hasMore;
        this.moreText = moreText;
        this.checked = checked;
        this.selectType = selectType;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public int getIconRes() {
        return iconRes;
    }

    /** The icon is described by the row's title. */
    public String getIconDescription() {
        return title;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public String getMoreText() {
        return moreText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Selecting a row is checking it; the view shows both through isChecked. */
    public void setSelected(boolean selected) {
        this.checked = selected;
    }

    public int getSelectType() {
        return selectType;
    }

    public SettingItemView.OnItemActionListener getListener() {
        return listener;
    }

    public boolean isBottomLineVisible() {
        return bottomLineVisible;
    }

    public void setBottomLineVisible(boolean bottomLineVisible) {
        this.bottomLineVisible = bottomLineVisible;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
