package com.zaltatro.android.lyric.helper;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes of the lyric search pages, from the screen: the pager takes 60% of the screen height and
 * leaves a twelfth of the width on each side (the neighbour pages show there); a page's lyric box
 * is the pager height less the rows above it (title, times, score).
 */
public class LyricLayoutHelper {

    private static final float PAGER_HEIGHT_SHARE = 0.6f;
    private static final int PAGER_MARGIN_PARTS = 12;
    private static final int PAGE_HEADER_DP = 96;

    public static int getPagerHeight(Context context) {
        return (int) (metrics(context).heightPixels * PAGER_HEIGHT_SHARE);
    }

    public static int getPagerMargin(Context context) {
        return metrics(context).widthPixels / PAGER_MARGIN_PARTS;
    }

    public static int getLyricContainerHeight(Context context) {
        DisplayMetrics dm = metrics(context);
        return Math.max(0, getPagerHeight(context) - (int) (PAGE_HEADER_DP * dm.density));
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
