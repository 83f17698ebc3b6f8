package com.zaltatro.android.auto.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.zaltatro.common.setting.AppSettingPrefs;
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
        for (int key = 100; key <= 106; key++) {
            urls.put(key, server.baseUrl());
        }
        UltimateTv.getInstance().setConfig(new UltimateTv.Config().baseUrlProxyMap(urls));
        // the home activity's start hands the app's own setting to the SDK again (PlayerManager.initUltimateSdk); the
        // app's store is a singleton that an earlier test of this JVM may have opened: point it here too
        AppSettingPrefs.getInstance().putString("HTTP_BASE_URL_PROXY_MAP", new Gson().toJson(urls));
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
