/*
 * Starts a download from a local MockWebServer through the shared FileDownloader instance, then
 * waits on a listener latch for the single end event: either completion with a file path or an
 * error code. After that event, each test reads the state back through getDownloadingInfo with the
 * job id that startDownload returned, so both the callback and the stored state are checked. Each
 * test gets a fresh server, started in setUp and shut down in tearDown.
 */
package com.zaltatro.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.common.filemanager.entity.DownloadState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The recommended-app download (GuideAppRecommendUtil.downloadApkFile) as FileDownloader runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileDownloaderTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Records only the end of a download and ignores start and progress; the fields are written by
     * the callback and read by the test thread after end opens.
     */
    private static class Listener implements FileDownloader.DownloadListener {
        final CountDownLatch end = new CountDownLatch(1);
        volatile String path;
        /**
         * -1 marks that onError has not been called.
         */
        volatile int error = -1;

        public void onStart(String key) {
        }

        public void onProgress(String key, int progress) {
        }

        public void onError(String key, int errorCode) {
            error = errorCode;
            end.countDown();
        }

        public void onComplete(String key, String p) {
            path = p;
            end.countDown();
        }
    }

    @Test
    public void downloadEndsWithTheWholeFileAtThePathReported() throws Exception {
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        Listener l = new Listener();
        // The returned job id is kept so the download's stored state can be looked up once the
        // listener has fired.
        long job = FileDownloader.getInstance().startDownload(1010, "app", server.url("/dl/app.apk").toString(), l);
        assertTrue(l.end.await(10, TimeUnit.SECONDS));
        // The file at the reported path must hold exactly the served body, so a partial or missing
        // write fails here.
        assertEquals("apk-bytes", new String(Files.readAllBytes(new File(l.path).toPath()), StandardCharsets.UTF_8));
        assertEquals(DownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED,
                FileDownloader.getInstance().getDownloadingInfo(job).getState());
    }

    @Test
    public void serverRefusalIsReportedAsAStatusErrorNotARetry() throws Exception {
        // A 404 is expected to end the download through onError with ERROR_HTTP_STATUS and state
        // FAILED, not through onComplete.
        server.enqueue(new MockResponse().setResponseCode(404));
        Listener l = new Listener();
        long job = FileDownloader.getInstance().startDownload(1010, "app", server.url("/dl/missing.apk").toString(), l);
        assertTrue(l.end.await(10, TimeUnit.SECONDS));
        assertEquals(FileDownloader.ERROR_HTTP_STATUS, l.error);
        assertEquals(DownloadState.FILE_DOWNLOAD_STATE_FAILED,
                FileDownloader.getInstance().getDownloadingInfo(job).getState());
    }
}
