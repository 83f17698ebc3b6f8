package com.zaltatro.framework.base.util;

import android.content.Context;

import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Unit conversions (dp, sizes) and random picks for shuffled play.
 */
public class UnitUtil {

    private static final Random RANDOM = new Random();

    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Bytes as megabytes (whole). */
    public static long toMegabytes(long bytes) {
        return bytes / (1024 * 1024);
    }

    /** Bytes as "12.34M" (or "512K" below one megabyte). */
    public static String formatSize(long bytes) {
        if (bytes < 1024 * 1024) {
            return (bytes / 1024) + "K";
        }
        return String.format(Locale.US, "%.2fM", bytes / (1024f * 1024f));
    }

    /** The indexes 0..count-1 in random order. */
    public static int[] shuffledIndices(int count) {
        int[] order = new int[Math.max(count, 0)];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        for (int i = order.length - 1; i > 0; i--) {
            int j = RANDOM.nextInt(i + 1);
            int t = order[i];
            order[i] = order[j];
            order[j] = t;
        }
        return order;
    }

    public static int[] randomIndexes(int count) {
        return shuffledIndices(count);
    }

    /** A random index below count, other than exclude when there is a choice; 0 for an empty list. */
    public static int getRandomPosition(int count, int exclude) {
        if (count <= 1) {
            return 0;
        }
        int pos = RANDOM.nextInt(count - 1);
        return exclude >= 0 && exclude < count && pos >= exclude ? pos + 1 : pos;
    }

    public static int randomIndex(List<?> items, int exclude) {
        return getRandomPosition(items == null ? 0 : items.size(), exclude);
    }

    public static int getRandomPlayPosition(List<?> items, int exclude) {
        return randomIndex(items, exclude);
    }

    /** The rows a two-column grid needs for count items (the last row may hold one). */
    public static int getTimes(int count) {
        return (count + 1) / 2;
    }
}
