package com.zaltatro.common.statistics.upload;

import com.zaltatro.common.statistics.StatisticsReporter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Sends out the statistics queued so far: on exit, before the app's processes go away. */
public class StatisticsFlusher {

    /** Longest wait for the queue, so a slow network cannot hold up the exit. */
    private static final long MAX_WAIT_MS = 3000;

    /** Waits until every statistics task queued before this call has run (at most MAX_WAIT_MS). */
    public static void flushAll() {
        final CountDownLatch done = new CountDownLatch(1);
        StatisticsReporter.report(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        try {
            done.await(MAX_WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
