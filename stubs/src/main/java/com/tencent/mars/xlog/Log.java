/*
 * Stand-in for Tencent Mars xlog (com.tencent.mars.xlog.Log), whose native appender can't load on a JVM host.
 * A small working replacement: prints to android.util.Log while the console is open, and, once an appender is
 * opened, appends lines to <dir>/<prefix>_<yyyyMMdd>.xlog (plain text).
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Log {

    private static boolean consoleOpen = true;
    private static String logDir;
    private static String namePrefix;
    private static Writer writer;
    private static String openedFile;

    public static synchronized void appenderOpen(String dir, String prefix) {
        logDir = dir;
        namePrefix = prefix;
        new File(dir).mkdirs();
    }

    public static synchronized void appenderClose() {
        closeWriter();
        logDir = null;
    }

    /**
     * isSync is ignored in this stub, and every flush writes through at once on the calling
     * thread, unlike Mars xlog, which flushes asynchronously when isSync is false.
     */
    public static synchronized void appenderFlush(boolean isSync) {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }

    public static void v(String tag, String msg) {
        write('V', android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write('D', android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write('I', android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write('W', android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        write('E', android.util.Log.ERROR, tag, msg);
    }

    /** Fatal level. */
    public static void f(String tag, String msg) {
        write('F', android.util.Log.ASSERT, tag, msg);
    }

    private static void write(char level, int priority, String tag, String msg) {
        if (consoleOpen) {
            android.util.Log.println(priority, tag, String.valueOf(msg));
        }
        synchronized (Log.class) {
            if (logDir == null) {
                return;
            }
            Date now = new Date();
            String file = logDir + File.separator + namePrefix + "_"
                    + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog";
            try {
                if (!file.equals(openedFile)) {
                    closeWriter();
                    writer = new FileWriter(file, true);
                    openedFile = file;
                }
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                        + " " + level + "/" + tag + ": " + msg + "\n");
            } catch (IOException ignored) {
                closeWriter();
            }
        }
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
        }
        writer = null;
        openedFile = null;
    }
}
