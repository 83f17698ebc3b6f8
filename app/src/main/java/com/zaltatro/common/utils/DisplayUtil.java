package com.zaltatro.common.utils;

import android.content.Context;

/**
 * Screen size helpers (SystemUtils) under the name some pages use, with their dp forms.
 */
public class DisplayUtil extends SystemUtils {

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
