package com.zaltatro.common.utils.xscreen;

import android.content.Context;

/** Screen metrics the system declares. */
public class XScreenUtils {

    /** The status bar height the system declares (px), 0 when it declares none. */
    public static int getDefaultHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
