package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The home play bar's seek bar: the player seek bar whose marked segment is the try-listen range. */
public class KGSeekBar extends AutoSeekBar {

    public KGSeekBar(Context context) {
        super(context);
    }

    public KGSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The try-listen part as fractions 0..1 of the song; show false clears it. */
    public void setTryListenRange(float start, float end, boolean show) {
        setSegmentProgress(start, end, show);
    }
}
