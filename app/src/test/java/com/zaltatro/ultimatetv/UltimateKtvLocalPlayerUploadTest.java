/*
 * Points ContextProvider at the application, inits a local KTV player and loads a recording path
 * with null as its third argument. It then calls uploadOpus and collects the codes passed to
 * onFailure. Errors are checked as soon as uploadOpus returns, so the failure has to be reported
 * inside that call.
 */
package com.zaltatro.ultimatetv;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.ultimatetv.upload.UploadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The local KTV player uploads the recording it played; a recording played without its
 * accompaniment gets its upload answered through the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UltimateKtvLocalPlayerUploadTest {

    @Test
    public void uploadAfterRecordingOnlyPlayIsAnsweredAsFailed() {
        ContextProvider.get().setContext(RuntimeEnvironment.getApplication());
        UltimateKtvLocalPlayerImpl player = new UltimateKtvLocalPlayerImpl();
        player.initPlayer();
        // Nothing in the test creates this path.
        player.loadAndPlay(RuntimeEnvironment.getApplication(), "/sdcard/take.pcm", null);
        final List<Integer> errors = new ArrayList<>();
        player.uploadOpus(90, 1f, "2026-01-01", new UploadCallback() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onSuccess(String opusId) {
            }

            @Override
            public void onFailure(int code, String message) {
                errors.add(code);
            }
        });
        // No waiting comes before this check: an onFailure delivered later, from another thread,
        // would leave the list empty and fail the test.
        assertTrue(!errors.isEmpty());
        // The player is released after the assertion, so it is skipped when the assertion fails.
        player.release();
    }
}
