/*
 * Writes the first six bytes of a song to disk and serves the rest as a 206 partial response. A
 * DownloadTask then runs synchronously on the test thread, init first and then run. The test
 * checks the Range header the task sent, the joined file contents, and the task info's final state
 * and total size.
 */
package com.zaltatro.downloader;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A background-service download that resumes: the part already on disk is asked for no more. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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

    @Test
    public void resumesFromTheBytesOnDisk() throws Exception {
        final File file = new File(tmp.getRoot(), "song.mp3");
        // 'hello ' is six bytes, so the next byte wanted is at offset 6, which gives the header
        // bytes=6-.
        Files.write(file.toPath(), "hello ".getBytes(StandardCharsets.US_ASCII));
        server.enqueue(new MockResponse().setResponseCode(206).setBody("world"));

        DownloadTask task = new DownloadTask(null, "song", server.url("/song.mp3").toString(), 0, "key");
        task.setCallback(new TaskCallback() {
            @Override
            public String getSavePath(DownloadInfo info) {
                return file.getAbsolutePath();
            }
        });
        task.init();
        // run is called directly, so the download finishes before the assertions with no thread or
        // latch.
        task.run();

        RecordedRequest request = server.takeRequest();
        assertEquals("bytes=6-", request.getHeader("Range"));
        assertEquals("hello world", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
        assertEquals(DownloadInfo.STATE_FINISHED, task.getInfo().getState());
        // 6 bytes already on disk plus 5 served make 11.
        assertEquals(11, task.getInfo().getTotalSize());
    }
}
