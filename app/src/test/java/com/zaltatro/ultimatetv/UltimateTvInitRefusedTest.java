/*
 * Starts the SDK, runs the stub MusicServer and maps key 100 of the base-URL proxy map to it. It
 * then calls init with an app id, key and device id, and waits up to 20 seconds for onInitResult.
 * The test expects a non-zero result code. After that, LicenseAuthManager.auth for song 1001 must
 * answer false, so the refused init leaves the licence check closed for songs.
 */
package com.zaltatro.ultimatetv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.stub.musicserver.MusicServer;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;
import com.zaltatro.ultimatetv.entity.UserAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** UltimateTv.init's authorisation (the licence check) is refused, and then the SDK lets no song pass its check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UltimateTvInitRefusedTest {

    @Test
    public void initIsRefusedAndSongsStayUnauthorised() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UltimateTv.onApplicationCreate(app);
        MusicServer server = new MusicServer();
        server.start();
        HashMap<Integer, String> urls = new HashMap<>();
        // Key 100 is the same map key the other server-backed tests here point at the stub.
        urls.put(100, server.baseUrl());
        // The code starts at 0, the value the test rejects, so it passes only if the callback
        // wrote a non-zero code.
        final int[] code = {0};
        final CountDownLatch done = new CountDownLatch(1);
        UltimateTv.getInstance().setConfig(new UltimateTv.Config().baseUrlProxyMap(urls));
        UltimateTv.getInstance().init(app, "10001", "pkey", "car-device-1", new UltimateTv.Callback() {
                    public void onInitResult(int c, String msg) {
                        code[0] = c;
                        done.countDown();
                    }

                    public void onRefreshToken(UserAuth userAuth) {
                    }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The stub is shut down only after init has answered, because init must reach it first.
        server.shutdown();

        assertNotEquals(0, code[0]);
        // allowed starts true, so a callback that never runs leaves it true and fails the check.
        // The value is read right after auth returns, so the answer has to arrive inside that
        // call.
        final boolean[] allowed = {true};
        LicenseAuthManager.getInstance().auth("song", "1001", (ok, msg) -> allowed[0] = ok);
        assertFalse(allowed[0]);
    }
}
