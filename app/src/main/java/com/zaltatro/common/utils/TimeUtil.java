package com.zaltatro.common.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Time texts shown to the user. */
public class TimeUtil {

    /** Remaining time of a countdown as "HH:mm:ss" (never negative). */
    public static String formatCountDown(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A play position or duration in seconds as "mm:ss", with hours in front once it reaches an hour. */
    public static String formatTime(Context context, long seconds) {
        seconds = Math.max(0, seconds);
        if (seconds >= 3600) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A server time text "yyyy-MM-dd HH:mm:ss" in milliseconds, or -1 when it can't be read. */
    public static long parseTime(String text) {
        if (text == null) {
            return -1;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
