/*
 * Starts a local music server, points the SDK's base-URL map at it, runs the daily recommendation
 * load and waits for the view model's LiveData to fill, then checks for a successful response with
 * a non-empty song list.
 */
package com.zaltatro.android.auto.ui.fragment.daliyrec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.zaltatro.stub.musicserver.MusicServer;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily recommendation page loads today's songs from the music server. */
@RunWith(RobolectricTestRunner.class)
public class DailyRecViewModelTest {

    @Test
    public void dailySongsComeFromServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is given the application context before its preference store and the view model
        // are used.
        ContextProvider.get().setContext(app);
        MusicServer server = new MusicServer();
        server.start();
        try {
            // The SDK keeps its base-URL map in its own store (the one the app hands its setting to).
        java.util.HashMap<Integer, String> urls = new java.util.HashMap<>();
        urls.put(100, server.baseUrl());
        PreferenceStore.getInstance().setHttpBaseUrlProxyMap(urls);
            DailyRecViewModel model = new DailyRecViewModel();
            model.loadDailyRecList();
            Response<SongList> response = await(model.songListLiveData);
            assertTrue(response.isSuccess());
            assertTrue(!response.getData().list.isEmpty());
        } finally {
            // Runs in finally so the server stops even when an assertion fails.
            server.shutdown();
        }
    }

    static <T> T await(LiveData<T> data) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms for up to 10 s; each pass idles the main looper so values posted to it
        // get delivered.
        while (data.getValue() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On timeout the test fails with "no answer" rather than returning null.
        assertTrue("no answer", data.getValue() != null);
        return data.getValue();
    }
}
