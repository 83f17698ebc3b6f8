package com.zaltatro.common.utils;

import android.content.Context;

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
}
