/*
 * Tests the search history of SearchViewModel with a local MusicServer that is started before each
 * test and shut down after it. Its base URL goes into the SDK's base-URL map under key 100 through
 * PreferenceStore. The test clears the history, adds two words, then waits on the history LiveData
 * while the main looper is pumped by hand.
 */
package com.zaltatro.android.auto.ui.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.zaltatro.stub.musicserver.MusicServer;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The search history: the word searched last goes first. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewModelTest {
    /**
     * A new server is made for each test in setUp and stopped in tearDown.
     */
    private MusicServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.get().setContext(app);
        server = new MusicServer();
        server.start();
        // The SDK keeps its base-URL map in its own store (the one the app hands its setting to).
        java.util.HashMap<Integer, String> urls = new java.util.HashMap<>();
        urls.put(100, server.baseUrl());
        PreferenceStore.getInstance().setHttpBaseUrlProxyMap(urls);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void searchedWordGoesFirstInHistory() throws Exception {
        SearchViewModel model = new SearchViewModel();
        // Clearing first means the two words added here are the only ones checked at positions 0
        // and 1, whatever an earlier run stored.
        model.clearHistoryRecords();
        model.addHistory("rain");
        model.addHistory("night");
        List<String> history = await(model.getHistory(), null);
        assertEquals("night", history.get(0));
        assertEquals("rain", history.get(1));
    }

    /**
     * Polls every 10 ms for up to 10 s until the LiveData holds a non-null value, idling the
     * Robolectric main looper each round so that posted values get delivered. An empty list
     * already counts as an answer. On timeout the message shows the status LiveData's value, or
     * "no answer: null" when no status is given.
     */
    static <T> T await(LiveData<T> data, LiveData<?> status) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (data.getValue() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer: " + (status == null ? null : status.getValue()), data.getValue() != null);
        return data.getValue();
    }
}
