package com.zaltatro.ultimatetv.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the SDK's "yyyy-MM-dd HH:mm:ss" form and back.
 */
public class DateUtil {
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** ms as "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public static String getDateString(long timeMillis) {
        return formatTime(timeMillis, DATE_PATTERN);
    }

    public static String formatTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") as ms; 0 when the text is no such date. */
    public static long getDateMs(String date) {
        if (date == null) {
            return 0;
        }
        String text = date.trim();
        String pattern = text.length() <= 10 ? "yyyy-MM-dd" : DATE_PATTERN;
        try {
            Date parsed = new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
            return parsed != null ? parsed.getTime() : 0;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" as ms; text that is no such date throws IllegalArgumentException. */
    public static long parseDateTime(String date) {
        try {
            Date parsed = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(date == null ? "" : date.trim());
            if (parsed == null) {
                throw new IllegalArgumentException("not a date: " + date);
            }
            return parsed.getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + date, e);
        }
    }

    /** Same as formatTime, in the (pattern, ms) order the phone pages call. */
    public static String format(String pattern, long timeMillis) {
        return formatTime(timeMillis, pattern);
    }
}
