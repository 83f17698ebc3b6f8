package com.zaltatro.ultimatetv.framework.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.ultimatetv.CacheDirManager;
import com.zaltatro.ultimatetv.KGApplicationManager;
import com.zaltatro.ultimatetv.framework.entity.StreamResult;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * A song file downloaded through DownloadManager (job queue -> download engine stand-in) is recorded
 * as finished, and FileCacheManager2 then finds it as a complete local cache and opens a stream on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileCacheDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MockWebServer server;
    // Room refuses the main (test) thread: the jobs run on a worker, as in the player.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        KGApplicationManager.getInstance().onApplicationCreateFore(RuntimeEnvironment.getApplication(), false);
        // UltimateTv.init sets up the cache directories before it asks for authorisation.
        CacheDirManager.getInstance().initDirs();
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        worker.shutdownNow();
    }

    @Test
    public void downloadedFileIsFoundAsLocalCache() throws Exception {
        byte[] body = new byte[20000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));

        final File target = new File(tmp.newFolder("cache"), "song.mp3");
        final KGFile kgFile = new KGFile();
        kgFile.setSongId("42");
        kgFile.setQualityType(2);
        kgFile.setFileType(1);
        kgFile.setFileUrl(server.url("/song.mp3").toString());
        kgFile.setFilePath(target.getAbsolutePath());
        final String key = FileCacheManager2.getInstance().buildFileKeyForPath("42", 2, 1, target.getAbsolutePath(), true, null);
        kgFile.setFileKey(key);

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicInteger lastState = new AtomicInteger();
        worker.submit(() -> DownloadManager.getInstance().addDownloadFile(kgFile, true, false,
                new DownloadManager.DownloadJobListener() {
                    @Override
                    public void onDownloadStateChanged(String k, int newState, DownloadStateInfo info) {
                        lastState.set(newState);
                        if (newState == 5 || newState == 6) {
                            done.countDown();
                        }
                    }

                    @Override
                    public void onDownloadProgress(String k, long downloadSize, long fileTotalSize) {
                    }

                    @Override
                    public boolean isEncryptedFile(String k) {
                        return false;
                    }
                })).get(10, TimeUnit.SECONDS);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(5, lastState.get());
        assertEquals(body.length, target.length());

        // The job listeners hear "finished" just before the tracker saves the record: poll briefly.
        boolean cached = false;
        for (int i = 0; i < 50 && !cached; i++) {
            cached = worker.submit(() -> FileCacheManager2.getInstance().isFileMatchLocalCache(key)).get(10, TimeUnit.SECONDS);
            if (!cached) {
                Thread.sleep(100);
            }
        }
        assertTrue(cached);
        StreamResult stream = FileCacheManager2.getInstance().makeLocalStream(target.getAbsolutePath());
        assertNotNull(stream);
        assertTrue(stream.isStreamValid());
        FileCacheManager2.getInstance().releaseStream(stream.getStreamPtr());
    }
}
