package com.zaltatro.android.auto.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zaltatro.stub.musicserver.MusicServer;
import com.zaltatro.ultimatetv.UltimateTv;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** Test support: the music server's stand-in on this machine, with the SDK's base-URL setting pointed at it. */
public final class ServerFixture {
    public final MusicServer server = new MusicServer();

    public ServerFixture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UltimateTv.onApplicationCreate(app);
        server.start();
        HashMap<Integer, String> urls = new HashMap<>();
        for (int key = 100; key <= 103; key++) {
            urls.put(key, server.baseUrl());
        }
        UltimateTv.getInstance().setConfig(new UltimateTv.Config().baseUrlProxyMap(urls));
    }

    public void stop() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds (requests run on io threads and post back). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
