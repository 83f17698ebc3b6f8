package com.zaltatro.playerHD.app.netmusic.sample.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.TextView;

/** A tag in the classify page's tag picker; the selected one shows in the accent color. */
public class TagChildView extends TextView {

    public TagChildView(Context context) {
        super(context);
        setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                new int[] {0xFF42A5F5, 0xFFCCCCCC}));
        setPadding(12, 12, 12, 12);
    }
}
