package com.zaltatro.common.player.upstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import org.robolectric.RuntimeEnvironment;

import com.zaltatro.common.player.kugouplayer.KGHttpDataSource;
import com.zaltatro.ultimatetv.KGApplicationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * A song played by URL (NewSongPlayerManager.playNetMusicByUrl): the player engine reads the HTTP
 * source in order, learns its size, and a seek back within the fetched bytes is served from the
 * buffer without a new request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KGOkHttpDataSourceTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        KGApplicationManager.getInstance().onApplicationCreateFore(RuntimeEnvironment.getApplication(), false);
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void readsInOrderAndSeeksBackWithinTheBuffer() throws Exception {
        byte[] body = new byte[100000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 7);
        }
        KGHttpDataSource source = serve(body, "/song.mp3", "audio/mpeg");

        assertEquals(body.length, source.getSize());
        byte[] buf = new byte[4096];
        assertEquals(4096, source.readAt(0, buf, 0, 4096));
        assertArrayEquals(Arrays.copyOfRange(body, 0, 4096), buf);
        assertEquals(4096, source.readAt(4096, buf, 0, 4096));
        assertArrayEquals(Arrays.copyOfRange(body, 4096, 8192), buf);

        // back to 1000: still in the fetched bytes, so no second request
        assertEquals(100, source.readAt(1000, buf, 0, 100));
        assertArrayEquals(Arrays.copyOfRange(body, 1000, 1100), Arrays.copyOf(buf, 100));
        assertEquals(1, server.getRequestCount());
        source.close();
    }

    @Test
    public void aFlacSongIsAsLongAsItsBody() throws Exception {
        byte[] body = new byte[100000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 3);
        }
        KGHttpDataSource source = serve(body, "/song.flac", "audio/flac");

        assertEquals(body.length, source.getSize());
        byte[] buf = new byte[4096];
        assertEquals(4096, source.readAt(0, buf, 0, 4096));
        assertArrayEquals(Arrays.copyOfRange(body, 0, 4096), buf);
        source.close();
    }

    /** The song's body served at path with its content type, opened as the player opens a song played by URL. */
    private KGHttpDataSource serve(byte[] body, String path, String type) {
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)).addHeader("Content-Type", type));
        DataSpec spec = new DataSpec.Builder()
                .setUrls(new String[]{server.url(path).toString()})
                .setMode(1)
                .setCacheable(false)
                .build();
        return new KGHttpDataSource(new KGOkHttpDataSource(), spec);
    }
}
