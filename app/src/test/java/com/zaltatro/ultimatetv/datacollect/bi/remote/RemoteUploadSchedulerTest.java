/*
 * Builds the scheduler with an upload task that counts its runs and releases a latch. It sends a
 * flush instruction, waits up to 5 seconds for the first upload, then expects exactly one upload
 * in all.
 */
package com.zaltatro.ultimatetv.datacollect.bi.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The BI upload scheduler (BIManagerImpl's loop): a flush uploads once on the worker thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteUploadSchedulerTest {

    @Test
    public void flushUploadsOnceWithoutRescheduling() throws Exception {
        AtomicInteger uploads = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(1);
        RemoteUploadScheduler scheduler = new RemoteUploadScheduler(() -> {
            uploads.incrementAndGet();
            done.countDown();
        });
        scheduler.sendEmptyInstruction(RemoteUploadScheduler.TYPE_FLUSH);
        // The latch shows the upload ran, but not on which thread.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The pause gives any upload started again after the flush time to run, so the count of 1
        // shows the flush did not reschedule itself.
        Thread.sleep(200);
        assertEquals(1, uploads.get());
    }
}
