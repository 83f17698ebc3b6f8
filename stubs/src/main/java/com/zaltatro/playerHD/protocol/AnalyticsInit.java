/*
 * Plain stand-in for the start-up of the tablet edition's outside analytics service, which can't
 * be had: there is nothing to start; the program's own statistics records still go to the
 * statistics log.
 */
package com.zaltatro.playerHD.protocol;

import android.content.Context;

public class AnalyticsInit {

    public static void init(Context appContext) {
        // no outside analytics service here
    }
}
