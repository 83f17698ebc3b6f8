package com.zaltatro.common.volley;

import com.zaltatro.common.utils.KGLog;

/**
 * Log of the picture loader, written only in debug builds.
 */
public class VolleyLog {
    public static final boolean DEBUG = KGLog.DEBUG;

    public static void log(String message) {
        if (DEBUG) {
            KGLog.d("Volley", message);
        }
    }
}
