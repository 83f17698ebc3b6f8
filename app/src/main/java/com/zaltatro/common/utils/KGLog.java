/*
 * Routes app log lines either into the xlog file logger, choosing the xlog call by priority, or
 * straight to logcat when the file flag is off. The flags bit set is the shared state that
 * enableFlag and setConsoleOpen change. With the file flag on, logcat output depends on xlog's
 * console switch, which init and setConsoleOpen set. iLF, grayFile, uploadException and
 * printVersionAndChannel ignore the flags and always call xlog.
 */
package com.zaltatro.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.zaltatro.common.BuildConfig;
import com.zaltatro.common.exit.AppContextHolder;

/**
 * App log. Flag 1 prints to logcat, flag 2 writes the log file (xlog); both are on by default.
 */
public class KGLog {

    public static final int FLAG_LOGCAT = 1;
    public static final int FLAG_FILE = 2;

    /**
     * Public and changeable. It starts as the build's debug flag and is reported by isDebug; print
     * does not look at it.
     */
    public static boolean DEBUG = BuildConfig.DEBUG;

    /**
     * Default 3, both bits set.
     */
    private static int flags = FLAG_LOGCAT | FLAG_FILE;

    public static void init() {
        // Copies FLAG_LOGCAT into xlog's console switch. enableFlag does not update xlog
        // afterwards; only setConsoleOpen changes both.
        com.tencent.mars.xlog.Log.setConsoleLogOpen(isLogcat());
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void setConsoleOpen(boolean open) {
        com.tencent.mars.xlog.Log.setConsoleLogOpen(open);
        enableFlag(FLAG_LOGCAT, open);
    }

    public static void enableFlag(int flag, boolean enable) {
        if (enable) {
            flags |= flag;
        } else {
            // ~flag clears just that bit, e.g. flags 3 with flag 2 leaves 1.
            flags &= ~flag;
        }
    }

    public static boolean isLogcat() {
        return (flags & FLAG_LOGCAT) != 0;
    }

    public static boolean isLogFile() {
        return (flags & FLAG_FILE) != 0;
    }

    private static void print(int priority, String tag, String msg) {
        // The file flag wins. With both flags set the line goes only to xlog, and logcat is used
        // directly only when the file flag is off. With both off the line is dropped.
        if (isLogFile()) {
            switch (priority) {
                case Log.ERROR:
                    com.tencent.mars.xlog.Log.e(tag, msg);
                    break;
                case Log.WARN:
                    com.tencent.mars.xlog.Log.w(tag, msg);
                    break;
                case Log.INFO:
                    com.tencent.mars.xlog.Log.i(tag, msg);
                    break;
                // DEBUG, VERBOSE and any other priority go to xlog's debug level.
                default:
                    com.tencent.mars.xlog.Log.d(tag, msg);
                    break;
            }
        } else if (isLogcat()) {
            // String.valueOf prints a null message as "null".
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        print(Log.DEBUG, "KGLog", msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    /** Info line that always reaches the log file. */
    public static void iLF(String tag, String msg) {
        com.tencent.mars.xlog.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, "KGLog", msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    /** Line for the gray (test) package log: always written to the log file. */
    public static void grayFile(String tag, String msg) {
        com.tencent.mars.xlog.Log.i(tag, msg);
    }

    public static void printException(Throwable e) {
        printException("KGLog", e);
    }

    public static void printException(String tag, Throwable e) {
        // The stack trace string, with its causes, is logged at error level through the flags.
        print(Log.ERROR, tag, Log.getStackTraceString(e));
    }

    /** Records a caught exception with its stack in the log. */
    public static void uploadException(Throwable e) {
        if (e != null) {
            com.tencent.mars.xlog.Log.e("uploadException", Log.getStackTraceString(e));
        }
    }

    /** The current call stack, for tracing who called. */
    public static String getStack() {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Frames from index 3 on are listed, one per line, in the form of a printed stack trace.
        for (int i = 3; i < stack.length; i++) {
            sb.append("\n\tat ").append(stack[i]);
        }
        return sb.toString();
    }

    public static void printVersionAndChannel() {
        Context context = AppContextHolder.getInstance().getContext();
        String version = "";
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName + "(" + info.versionCode + ")";
            } catch (Exception ignored) {
            }
        }
        com.tencent.mars.xlog.Log.i("KGLog", "version: " + version + ", channel: " + BuildConfig.BUILD_CHANNEL_ID);
    }
}
