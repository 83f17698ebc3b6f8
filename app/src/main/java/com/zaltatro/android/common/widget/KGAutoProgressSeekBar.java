package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A percent slider (0..100) of the effect pages, e.g. the channel balance with 50 in the middle. */
public class KGAutoProgressSeekBar extends SeekBar {

    public KGAutoProgressSeekBar(Context context) {
        this(context, null);
    }

    public KGAutoProgressSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }
}
