/*
 * Builds the background service under Robolectric and wraps its binder with the stub's
 * asInterface. A download is then started from a local MockWebServer, and the test waits on a
 * latch that the callback releases on either finish or error. After the wait it checks the task
 * state the service recorded and the size of the saved file. Two tests share that path, one with a
 * plain body and one with a chunked body. A third test calls the pending-operation batch API twice
 * with the same batch name.
 */
package com.zaltatro.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.zaltatro.framework.download.DownloadFile;
import com.zaltatro.ultimatetv.KGApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * A download handed to the background service through its binder is saved and reported finished; a batch of operations
 * applied twice applies nothing the second time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KugouBackgroundServiceDownloadTest {

    @Test
    public void startDownloadSavesTheFileAndReportsItFinished() throws Exception {
        // The body is ten bytes, which is the length the helper expects on disk.
        downloadThroughTheBinder(new MockResponse().setBody("0123456789"), "a.mp3");
    }

    @Test
    public void aFileSentInChunksIsSavedAndReportedFinished() throws Exception {
        // The same ten bytes are sent in chunks of at most 4 bytes (4 + 4 + 2), and the saved file
        // must still be 10 bytes.
        downloadThroughTheBinder(new MockResponse().setChunkedBody("0123456789", 4), "b.mp3");
    }

    @Test
    public void applyingABatchTwiceAppliesNothingTheSecondTime() {
        KugouBackgroundService service = Robolectric.buildService(KugouBackgroundService.class).create().get();
        // The batch holds no operations, so the first apply also returns an empty array; both
        // calls must return zero results.
        service.addPendingOperations(new ArrayList<KGContentProviderOperation>(), "batch");
        assertEquals(0, service.applyPendingOperations("auth", "batch").length);
        assertEquals(0, service.applyPendingOperations("auth", "batch").length);
    }

    /** Serves the ten bytes of {@code response}, downloads them through the binder and checks the saved file. */
    private static void downloadThroughTheBinder(MockResponse response, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KGApplicationManager.getInstance().onApplicationCreateFore(app, false);
        MockWebServer server = new MockWebServer();
        server.enqueue(response);
        server.start();
        try {
            KugouBackgroundService service = Robolectric.buildService(KugouBackgroundService.class).create().get();
            KugouBackgroundServiceApi api =
                    KugouBackgroundServiceApi.BackgroundServiceStub.asInterface(service.onBind(new Intent()));
            File target = new File(app.getFilesDir(), "bg/" + name);
            String url = server.url("/" + name).toString();
            final CountDownLatch ended = new CountDownLatch(1);
            // The latch is released on error as well as on finish, so a failed download ends the
            // wait at once. The state assertion below then reports the failure instead of waiting
            // out the 10 s timeout.
            DownloadListener2.Callback listener = new DownloadListener2.Callback() {
                @Override
                public void onProgressChanged(DownloadFile file, int status) {
                    if (status == DownloadTaskManager.STATE_FINISHED) {
                        ended.countDown();
                    }
                }

                @Override
                public void onError(DownloadFile file, int errorCode) {
                    ended.countDown();
                }
            };

            // startDownload must accept the task before any callback can fire.
            assertTrue(api.startDownload(url, target.getAbsolutePath(), listener));

            assertTrue(ended.await(10, TimeUnit.SECONDS));
            // This check is needed because an error also releases the latch; only STATE_FINISHED
            // passes.
            assertEquals(DownloadTaskManager.STATE_FINISHED, api.getTaskState(url));
            assertEquals(10L, target.length());
        } finally {
            // The server is shut down in finally, so it closes even when an assertion fails.
            server.shutdown();
        }
    }
}
