/*
 * A LyricView for the desktop lyric window that adds nothing of its own; each shorter constructor
 * chains down to the three-argument one, which calls LyricView's.
 */
package com.zaltatro.framework.lyric;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Lyric view of the desktop lyric window.
 */
public class DeskLyricView extends LyricView {

    public DeskLyricView(Context context) {
        this(context, null);
    }

    public DeskLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeskLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
