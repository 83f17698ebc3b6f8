package com.zaltatro.framework.lyric4.utils;

import android.content.Context;

/**
 * Unit helpers of the lyric views.
 */
public class Utils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
