// Stand-in for the download engine's log bridge (outside, obfuscated download engine library).
package com.zaltatro.common.filemanager.downloadengine;

/** The engine writes its log through the one sink set here (android.util.Log until one is set). */
public class o_2 {

    public interface a_2 {
        /** Debug output on. */
        boolean a();

        void b(String msg);

        void c(String msg);

        void d(String tag, String msg);

        void e(String tag, String msg);

        void f(String msg);

        void h(String libPath);

        void i(String tag, String msg);

        void k(String libName);

        void l(Throwable t);

        void m(String tag, String msg);

        void n(String tag, String msg, Throwable t);

        void o(Throwable t);

        void p(Throwable t);
    }

    private static volatile a_2 sink;

    public static void a(a_2 logSink) {
        sink = logSink;
    }

    static void d(String tag, String msg) {
        a_2 s = sink;
        if (s == null) {
            android.util.Log.d(tag, msg);
        } else if (s.a()) {
            s.d(tag, msg);
        }
    }

    static void e(String tag, String msg, Throwable t) {
        a_2 s = sink;
        if (s == null) {
            android.util.Log.e(tag, msg, t);
        } else {
            s.n(tag, msg, t);
        }
    }
}
