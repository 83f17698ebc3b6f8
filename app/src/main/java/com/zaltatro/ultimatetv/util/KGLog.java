/*
 * Each v/d/i/w/e line goes to logcat only while DEBUG is on, and independently to the host's
 * SelfLog hook whenever one is set. The other flags are only stored here and read back through
 * their getters.
 */
package com.zaltatro.ultimatetv.util;

import android.util.Log;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * Log helper of the SDK: writes to logcat while DEBUG is on.
 */
public class KGLog {
    public static final int LOG_MODE_NORMAL = 0;
    public static final int LOG_MODE_STRICT = 1;

    @IntDef({LOG_MODE_NORMAL, LOG_MODE_STRICT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LOGMODE {
    }

    /**
     * It is public and mutable, so callers may read or set it directly, as well as through
     * setDebug.
     */
    public static boolean DEBUG = false;
    public static boolean httpApiDebug = false;
    private static boolean nativeLog = false;
    private static boolean developDebug = false;
    private static int logMode = LOG_MODE_NORMAL;

    public static void setDebug(boolean enable) {
        DEBUG = enable;
    }

    public static void setNativeLog(boolean enable) {
        nativeLog = enable;
    }

    public static boolean isNativeLog() {
        return nativeLog;
    }

    public static void setLogMode(@LOGMODE int mode) {
        logMode = mode;
    }

    public static boolean isStrictLogMode() {
        return logMode == LOG_MODE_STRICT;
    }

    public static void enableHttpApiLog(boolean enable) {
        httpApiDebug = enable;
    }

    public static void enableDevelopDebugLog(boolean enable) {
        developDebug = enable;
    }

    public static boolean isDevelopDebugMode() {
        return developDebug;
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it reaches logcat or the
        // hook.
        if (DEBUG) Log.v(tag, String.valueOf(msg));
        // The volatile field is read once into a local, so a concurrent setSelfLog(null) between
        // the check and the call can't cause a NullPointerException.
        SelfLog self = selfLog;
        if (self != null) self.log("v", tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
        SelfLog self = selfLog;
        if (self != null) self.log("d", tag, String.valueOf(msg));
    }

    public static void dF(String tag, String format, Object... args) {
        // Locale.US keeps number formatting the same in any device locale, and the format work
        // only runs while DEBUG is on.
        if (DEBUG) Log.d(tag, String.format(Locale.US, format, args));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
        SelfLog self = selfLog;
        if (self != null) self.log("i", tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
        SelfLog self = selfLog;
        if (self != null) self.log("w", tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
        SelfLog self = selfLog;
        if (self != null) self.log("e", tag, String.valueOf(msg));
    }

    public static void printStackTrace(String tag, Throwable t) {
        printStackTrace(tag, t, "");
    }

    public static void printStackTrace(String tag, Throwable t, String msg) {
        if (DEBUG) Log.e(tag, msg, t);
    }

    /** Receives every line the SDK logs (level "v"/"d"/"i"/"w"/"e"), whether or not DEBUG is on. */
    public interface SelfLog {
        void log(String level, String tag, String msg);
    }

    /**
     * Volatile, so a hook set on one thread is seen by logging calls on other threads.
     */
    private static volatile SelfLog selfLog;

    /** Hands the SDK's log lines on to the host app's log as well. */
    public static void setSelfLog(SelfLog log) {
        selfLog = log;
    }

    public static String getStack() {
        // A new Throwable captures the caller's current stack, which is returned as text without
        // anything being thrown.
        return Log.getStackTraceString(new Throwable());
    }
}
