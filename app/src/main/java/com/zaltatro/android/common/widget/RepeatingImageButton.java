package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The image button of the player's previous/next controls (layouts name it; pages give it a
 * click listener like any ImageButton).
 */
public class RepeatingImageButton extends ImageButton {

    public RepeatingImageButton(Context context) {
        super(context);
    }

    public RepeatingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
