/*
 * A LyricView for the full-screen page with no behaviour of its own; the one- and two-argument
 * constructors pass null attributes and style 0 on to LyricView's constructor.
 */
package com.zaltatro.framework.lyric;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Lyric view filling the page behind the singer's picture.
 */
public class FullScreenLyricView extends LyricView {

    public FullScreenLyricView(Context context) {
        this(context, null);
    }

    public FullScreenLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
