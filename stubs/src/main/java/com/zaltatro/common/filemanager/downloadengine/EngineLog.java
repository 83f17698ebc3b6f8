// Stand-in for the download engine's log bridge (outside, obfuscated download engine library).
package com.zaltatro.common.filemanager.downloadengine;

/** The engine writes its log through the one sink set here (android.util.Log until one is set). */
public class EngineLog {

    public interface Logger {
        /** Debug output on. */
        boolean isDebug();

        void b(String msg);

        void c(String msg);

        void d(String tag, String msg);

        void e(String tag, String msg);

        void f(String msg);

        void onLoadLibSuccessByFilePath(String libPath);

        void i(String tag, String msg);

        void onLoadLibSuccessByName(String libName);

        void uploadException(Throwable t);

        void m(String tag, String msg);

        void n(String tag, String msg, Throwable t);

        void printException(Throwable t);

        void sendSoLoadException(Throwable t);
    }

    private static volatile Logger sink;

    public static void setLogger(Logger logSink) {
        sink = logSink;
    }

    static void d(String tag, String msg) {
        Logger s = sink;
        if (s == null) {
            android.util.Log.d(tag, msg);
        } else if (s.isDebug()) {
            s.d(tag, msg);
        }
    }

    static void e(String tag, String msg, Throwable t) {
        Logger s = sink;
        if (s == null) {
            android.util.Log.e(tag, msg, t);
        } else {
            s.n(tag, msg, t);
        }
    }
}
