/*
 * A LyricView for the lock screen that only forwards construction: each shorter constructor fills
 * in null attributes or style 0, and the last calls LyricView's.
 */
package com.zaltatro.framework.lyric;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Lyric view of the lock screen.
 */
public class LockScreenLyricView extends LyricView {

    public LockScreenLyricView(Context context) {
        this(context, null);
    }

    public LockScreenLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockScreenLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
