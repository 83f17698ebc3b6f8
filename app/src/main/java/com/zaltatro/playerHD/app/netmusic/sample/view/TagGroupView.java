package com.zaltatro.playerHD.app.netmusic.sample.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/** Name of a tag group in the classify page's tag picker. */
public class TagGroupView extends TextView {

    public TagGroupView(Context context) {
        super(context);
        setTextColor(0xFFFFFFFF);
        setTypeface(Typeface.DEFAULT_BOLD);
        setPadding(16, 12, 16, 12);
    }
}
