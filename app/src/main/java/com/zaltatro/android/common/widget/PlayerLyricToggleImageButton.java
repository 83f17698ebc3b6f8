package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The player's button that shows or hides the full lyric (layouts name it; the player page moves
 * and animates it with the lyric panel and listens to its clicks).
 */
public class PlayerLyricToggleImageButton extends ImageButton {

    public PlayerLyricToggleImageButton(Context context) {
        super(context);
    }

    public PlayerLyricToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
