/*
 * Forwards logging calls under many older method names to KGLog. Each name maps to one fixed
 * level: the d, debug, verbose, trace, print and log families go to debug, the i and info families
 * to info, w and warn to warning, and e and error to error. One-argument forms log under the tag
 * "LogUtil", while two-argument forms pass the caller's tag through unchanged. save flushes the
 * xlog appender.
 */
package com.zaltatro.common.utils;

/**
 * Older log helper of the editions; every level goes to {@link KGLog}.
 */
public class LogUtil {

    /**
     * Tag for every one-argument form, so their lines can't be told apart by caller.
     */
    private static final String TAG = "LogUtil";

    /**
     * isDebug and isDebugEnabled give the same answer, KGLog's own debug flag.
     */
    public static boolean isDebug() {
        return KGLog.isDebug();
    }

    public static boolean isDebugEnabled() {
        return KGLog.isDebug();
    }

    public static void d(String msg) {
        KGLog.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        KGLog.d(tag, msg);
    }

    public static void debug(String msg) {
        KGLog.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        KGLog.d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        KGLog.d(tag, msg);
    }

    /**
     * Verbose and trace output goes to debug level, so it is shown or hidden exactly like debug
     * output.
     */
    public static void verbose(String msg) {
        KGLog.d(TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        KGLog.d(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        KGLog.d(tag, msg);
    }

    public static void trace(String msg) {
        KGLog.d(TAG, msg);
    }

    public static void trace(String tag, String msg) {
        KGLog.d(tag, msg);
    }

    public static void print(String msg) {
        KGLog.d(TAG, msg);
    }

    public static void print(String tag, String msg) {
        KGLog.d(tag, msg);
    }

    public static void log(String msg) {
        KGLog.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        KGLog.d(tag, msg);
    }

    public static void i(String msg) {
        KGLog.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        KGLog.i(tag, msg);
    }

    public static void info(String msg) {
        KGLog.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        KGLog.i(tag, msg);
    }

    public static void logInfo(String msg) {
        KGLog.i(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        KGLog.i(tag, msg);
    }

    /**
     * No one-argument w or e exists; logWarn, error and logError cover the tagless cases.
     */
    public static void w(String tag, String msg) {
        KGLog.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        KGLog.w(tag, msg);
    }

    public static void logWarn(String msg) {
        KGLog.w(TAG, msg);
    }

    public static void logWarn(String tag, String msg) {
        KGLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        KGLog.e(tag, msg);
    }

    public static void error(String msg) {
        KGLog.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        KGLog.e(tag, msg);
    }

    public static void logError(String msg) {
        KGLog.e(TAG, msg);
    }

    public static void logError(String tag, String msg) {
        KGLog.e(tag, msg);
    }

    /** Flushes the log file to storage. */
    public static void save() {
        // Writes out log lines the xlog appender still buffers, so a following copy of the log
        // file includes them.
        com.tencent.mars.xlog.Log.appenderFlush(true);
    }
}
