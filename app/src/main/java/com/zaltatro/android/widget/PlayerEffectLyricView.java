package com.zaltatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.framework.lyricanim.MultiLineLyricView;

/** Lyric lines shown over the player's effect view; the player drives it as one of its lyric views. */
public class PlayerEffectLyricView extends MultiLineLyricView {
    public PlayerEffectLyricView(Context context) {
        super(context, null);
    }

    public PlayerEffectLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
