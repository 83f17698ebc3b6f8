package com.zaltatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Lyric line shown over the player's effect view. */
public class PlayerEffectLyricView extends TextView {
    public PlayerEffectLyricView(Context context) {
        super(context);
    }

    public PlayerEffectLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
