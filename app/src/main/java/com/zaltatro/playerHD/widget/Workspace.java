package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The play page's screens (lyric panel, ...) side by side; starts on the first screen. */
public class Workspace extends ScrollLayout {

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every screen shown, the first one in view. */
    public void initScreens() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        snapToScreen(0);
    }
}
