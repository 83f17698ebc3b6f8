package com.zaltatro.playerHD.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as text for the tablet screens. */
public final class DateUtil {

    private DateUtil() {
    }

    /** Play time in seconds as "m:ss" (or "h:mm:ss" from an hour on); negative counts as 0. */
    public static String formatTime(Context context, long seconds) {
        long s = Math.max(0, seconds);
        long h = s / 3600;
        long m = (s % 3600) / 60;
        long sec = s % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec)
                : String.format(Locale.US, "%d:%02d", m, sec);
    }

    /** A moment (ms) in the given pattern, e.g. "yyyy-MM-dd HH:mm:ss". */
    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** Whether a notice valid until endTime (ms) may still be shown at now. */
    public static boolean isValidTime(long now, long endTime) {
        return now <= endTime;
    }
}
