/*
 * Installs one process-wide uncaught-exception handler that passes each uncaught throwable on to
 * the default handler that was set before it, if there was one. install creates the instance once
 * and saves the previous default handler in it. Later calls to install or disable only switch the
 * enabled flag on that same instance. A helper can also build a report from a stack trace. For
 * class-definition or verify errors it adds matching verifier lines from a dump of the device log.
 */
package com.zaltatro.common.app;

import android.app.Application;
import android.text.TextUtils;

import diagnostics.LogcatRecorder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Holds the handler so that install and disable reach the same object; volatile makes a write
     * from one thread visible to the others.
     */
    private static volatile CrashHandler instance;
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private boolean enabled = true;
    Application application;

    private CrashHandler(Application application) {
        this.application = application;
        // This is read before install makes this object the default, so it holds the handler that
        // was in place earlier. Reading it after that point would make the handler call itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Null or empty traces come back unchanged. Otherwise the result is a header line plus the
     * trace. For class-definition or verify errors it also holds each log line that contains both
     * "dalvikvm" and "VFY:". An IOException keeps what was gathered so far; any other exception
     * returns the bare trace with no header.
     */
    private String appendLogcatErrors(String stackTrace) {
        String line;
        if (TextUtils.isEmpty(stackTrace)) {
            return stackTrace;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("KgUncaughtHandlerIntinker \n");
        sb.append(stackTrace);
        if (stackTrace.contains("NoClassDefFoundError") || stackTrace.contains("VerifyError")) {
            LogcatRecorder logcatRecorder = new LogcatRecorder();
            Process proc = null;
            BufferedReader reader = null;
            try {
                line = "";
                // With -d, logcat prints the buffered log and exits, so readLine reaches null at
                // the end of the dump.
                proc = Runtime.getRuntime().exec("logcat -d");
                reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                int count = 0;
                // Lines are only read once the counter has reached 10000
                while (true) {
                    if (count >= 10000) {
                        line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                    }
                    if (line.contains("dalvikvm") && line.contains("VFY:")) {
                        sb.append(line);
                        sb.append("\n");
                    }
                    count++;
                }
            } catch (IOException ignored) {
            } catch (Exception e) {
                return stackTrace;
            } finally {
                logcatRecorder.stop();
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
                if (proc != null) {
                    proc.destroy();
                }
            }
        }
        return sb.toString();
    }

    /**
     * The first call builds the handler around the given Application and makes it the thread
     * default. Later calls only set enabled again and ignore their argument.
     */
    public static void install(Application application) {
        if (instance != null) {
            instance.enabled = true;
        } else {
            instance = new CrashHandler(application);
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
    }

    public static void disable() {
        if (instance != null) {
            instance.enabled = false;
        }
    }

    /**
     * Delegates to the handler saved at construction; when none was set, the throwable goes no
     * further.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Thread.UncaughtExceptionHandler handler = this.defaultHandler;
        if (handler != null) {
            handler.uncaughtException(thread, ex);
        }
    }
}
