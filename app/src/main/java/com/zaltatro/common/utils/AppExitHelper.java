package com.zaltatro.common.utils;

import com.zaltatro.common.statistics.StatisticsReporter;

/**
 * Releases the shared background workers when the app exits.
 */
public class AppExitHelper {

    public static void release() {
        StatisticsReporter.destroyPool();
    }
}
