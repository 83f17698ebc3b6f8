package com.zaltatro.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the server and the pop-up records write them, and play times as the player shows them.
 */
public class DateUtils {

    private static final String DAY_PATTERN = "yyyy-MM-dd";
    /** Forms the server uses for times, longest first. */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

    /** Today as "yyyy-MM-dd". */
    public static String getTodayDate() {
        return formatDate(new Date(), DAY_PATTERN);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Now as "yyyyMMddHHmmss", for file names. */
    public static String getCurrentDateTime() {
        return formatDate(new Date(), "yyyyMMddHHmmss");
    }

    /**
     * Whole days from date to other (today when null), plus offset; positive when date lies
     * before other. Integer.MAX_VALUE when a date can't be read.
     */
    public static int getDiffDays(String date, String other, int offset, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            Date from = format.parse(date);
            Date to = format.parse(other != null ? other : format.format(new Date()));
            TimeZone zone = format.getTimeZone();
            long days = TimeUnit.MILLISECONDS.toDays((to.getTime() + zone.getOffset(to.getTime()))
                    - (from.getTime() + zone.getOffset(from.getTime())));
            return (int) days + offset;
        } catch (ParseException | NullPointerException e) {
            return Integer.MAX_VALUE;
        }
    }

    /** A server time in milliseconds, 0 when it can't be read. */
    public static long parseTimeMillis(String time) {
        Date date = parse(time);
        return date != null ? date.getTime() : 0L;
    }

    /** Rewrites a server time in the given pattern; the text unchanged when it can't be read. */
    public static String autoFormatDate(String time, String pattern) {
        Date date = parse(time);
        return date != null ? formatDate(date, pattern) : (time != null ? time : "");
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                format.setLenient(false);
                return format.parse(time.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Seconds as "mm:ss" ("h:mm:ss" from an hour on). */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** Seconds as the player's time labels show them: "mm:ss" ("h:mm:ss" from an hour on). */
    public static String makeTimeToNormalString(long seconds) {
        return formatSeconds(seconds);
    }

    /** Milliseconds as "mm:ss". */
    public static String formatTime(long timeMs) {
        return formatSeconds(timeMs / 1000);
    }
}
