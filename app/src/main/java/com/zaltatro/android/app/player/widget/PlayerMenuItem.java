package com.zaltatro.android.app.player.widget;

import android.view.View;

/**
 * One entry of the player's menu grid: its icon, its label (a string resource, or -1 for the
 * plain text), an optional label colour, and what a click does.
 */
public class PlayerMenuItem implements View.OnClickListener {

    private final int iconResId;
    private final int textResId;
    private final String text;
    private final int textColorResId;
    private final View.OnClickListener action;

    public PlayerMenuItem(int iconResId, int textResId, String text, int textColorResId, View.OnClickListener action) {
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.text = text;
        this.textColorResId = textColorResId;
        this.action = action;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public String getText() {
        return text;
    }

    public int getTextColorResId() {
        return textColorResId;
    }

    /** Only an item with an action takes clicks. */
    public boolean isClickable() {
        return action != null;
    }

    @Override
    public void onClick(View v) {
        if (action != null) {
            action.onClick(v);
        }
    }
}
