package com.zaltatro.android.app.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The player's bottom menu (volume and lyric style rows). It hangs from the lyric menu's dash
 * bar; the player places its tips above it by its height.
 */
public class MenuPanel extends LinearLayout {

    private View dashBar;

    public MenuPanel(Context context) {
        super(context);
    }

    public MenuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bar of the lyric menu this panel opens from. */
    public void setDashBar(View dashBar) {
        this.dashBar = dashBar;
    }

    /** Height of the panel as laid out (0 while hidden). */
    public int getPanelHeight() {
        return getVisibility() == VISIBLE ? getHeight() : 0;
    }
}
