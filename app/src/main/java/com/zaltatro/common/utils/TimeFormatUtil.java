package com.zaltatro.common.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Play times as the player pages show them, and moments as dated text.
 */
public class TimeFormatUtil {

    /** Seconds as "mm:ss" ("h:mm:ss" from an hour on). */
    public static String formatTime(Context context, long seconds) {
        return DateUtils.formatSeconds(seconds);
    }

    /** A moment (ms) in the given pattern. */
    public static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
