/*
 * Writes performance points to the Android debug log. Each public method passes its own name and
 * its arguments, in parameter order, to record, which joins them into one line under the AutoApm
 * tag. Nothing is buffered or sent elsewhere and no state is shared, so calls are independent of
 * each other. The arguments are untyped, so only the callers fix what each position means.
 */
package com.zaltatro.android.auto.statistics.apm;

import android.util.Log;

/**
 * Performance points (start-up, page and list loads, playback start and errors, downloads, login):
 * each report writes its name and values, in call order, to the performance log.
 */
public class ApmStatistics {

    /**
     * Tag of every line written here; filtering the log on it shows only these points.
     */
    private static final String TAG = "AutoApm";

    private ApmStatistics() {
    }

    /**
     * Package-private, so other classes of this package can log a name of their own in the same
     * format. It builds "name | v1 | v2 ...": for record("reportLoginCost", 350, null) the line is
     * "reportLoginCost | 350 | ", with one separator for each value even when that value is empty.
     */
    static void record(String name, Object... values) {
        StringBuilder sb = new StringBuilder(name);
        for (Object v : values) {
            // A null value is written as an empty string, whereas String.valueOf on a null Object
            // would write the text "null".
            sb.append(" | ").append(v == null ? "" : String.valueOf(v));
        }
        Log.d(TAG, sb.toString());
    }

    public static void reportColdStart(Object p0) {
        record("reportColdStart", p0);
    }

    /**
     * Both report overloads, and both reportFailure overloads, log the same name, so in the log
     * they are told apart only by their count of values: five or seven here.
     */
    public static void report(Object p0, Object p1, Object p2, Object p3, Object p4) {
        record("report", p0, p1, p2, p3, p4);
    }

    public static void report(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        record("report", p0, p1, p2, p3, p4, p5, p6);
    }

    public static void reportAccPlayError(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
        record("reportAccPlayError", p0, p1, p2, p3, p4, p5);
    }

    public static void reportAccPlayStart(Object p0, Object p1, Object p2) {
        record("reportAccPlayStart", p0, p1, p2);
    }

    public static void reportBootLoad(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        record("reportBootLoad", p0, p1, p2, p3, p4, p5, p6);
    }

    public static void reportDownloadFailure(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
        record("reportDownloadFailure", p0, p1, p2, p3, p4, p5);
    }

    public static void reportDownloadSuccess(Object p0, Object p1, Object p2) {
        record("reportDownloadSuccess", p0, p1, p2);
    }

    public static void reportFailure(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
        record("reportFailure", p0, p1, p2, p3, p4, p5);
    }

    /**
     * Eight values, against six for the other overload with the same name.
     */
    public static void reportFailure(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
        record("reportFailure", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public static void reportListLoad(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        record("reportListLoad", p0, p1, p2, p3, p4, p5, p6);
    }

    public static void reportLoadError(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
        record("reportLoadError", p0, p1, p2, p3, p4, p5);
    }

    public static void reportLoadFailed(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
        record("reportLoadFailed", p0, p1, p2, p3, p4, p5);
    }

    public static void reportLoadResult(Object p0, Object p1, Object p2) {
        record("reportLoadResult", p0, p1, p2);
    }

    public static void reportLoginCost(Object p0, Object p1) {
        record("reportLoginCost", p0, p1);
    }

    /**
     * reportLoginFail is a prefix of reportLoginFailed, so a log search for the shorter text also
     * matches lines of the next method.
     */
    public static void reportLoginFail(Object p0, Object p1, Object p2, Object p3, Object p4) {
        record("reportLoginFail", p0, p1, p2, p3, p4);
    }

    public static void reportLoginFailed(Object p0, Object p1, Object p2, Object p3, Object p4) {
        record("reportLoginFailed", p0, p1, p2, p3, p4);
    }

    public static void reportLoginResult(Object p0, Object p1) {
        record("reportLoginResult", p0, p1);
    }

    public static void reportMvError(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        record("reportMvError", p0, p1, p2, p3, p4, p5, p6);
    }

    public static void reportMvPlayError(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        record("reportMvPlayError", p0, p1, p2, p3, p4, p5, p6);
    }

    /**
     * reportMvPlayStart and reportMvStart both take four values but log different names, and the
     * same holds for reportMvError and reportMvPlayError with seven.
     */
    public static void reportMvPlayStart(Object p0, Object p1, Object p2, Object p3) {
        record("reportMvPlayStart", p0, p1, p2, p3);
    }

    public static void reportMvPlaySuccess(Object p0, Object p1, Object p2, Object p3) {
        record("reportMvPlaySuccess", p0, p1, p2, p3);
    }

    public static void reportMvStart(Object p0, Object p1, Object p2, Object p3) {
        record("reportMvStart", p0, p1, p2, p3);
    }

    public static void reportPageLoad(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        record("reportPageLoad", p0, p1, p2, p3, p4, p5, p6);
    }

    public static void reportPlayFail(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
        record("reportPlayFail", p0, p1, p2, p3, p4, p5);
    }

    public static void reportPlayStart(Object p0, Object p1, Object p2) {
        record("reportPlayStart", p0, p1, p2);
    }

    public static void reportResult(Object p0, Object p1, Object p2) {
        record("reportResult", p0, p1, p2);
    }

    public static void reportScan(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
        record("reportScan", p0, p1, p2, p3, p4, p5);
    }

    /**
     * The log line starts with this method's own name, tracePlayLoad, like every other method
     * here.
     */
    public static void tracePlayLoad(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        record("tracePlayLoad", p0, p1, p2, p3, p4, p5, p6);
    }
}
