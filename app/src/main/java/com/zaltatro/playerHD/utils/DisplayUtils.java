/*
 * Converts dp to pixels through the shared system helper, writes byte counts as short text in
 * 1024-based units, and checks list positions.
 */
package com.zaltatro.playerHD.utils;

import android.content.Context;

import java.util.Locale;

/** Size and index helpers of the tablet screens. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dip2px(Context context, float dip) {
        return com.zaltatro.common.utils.SystemUtils.dip2px(context, dip);
    }

    /** Bytes as text: "512B", "1.5K", "3.25M", "1.02G". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            // Each branch divides by its unit, so 1536 bytes gives 1.5 and "1.5K"; Locale.US keeps
            // a dot as the decimal sign on any device.
            return String.format(Locale.US, "%.1fK", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fM", size / (1024f * 1024));
        }
        return String.format(Locale.US, "%.2fG", size / (1024f * 1024 * 1024));
    }

    public static boolean isValidIndex(java.util.List list, int index) {
        // A null list has no valid index.
        return list != null && isValidIndex(index, list.size());
    }

    public static boolean isValidIndex(int index, int count) {
        // Valid from 0 to count-1, so a count of 0 or less admits none.
        return index >= 0 && index < count;
    }
}
