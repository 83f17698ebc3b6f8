/*
 * Checks, against a local music server, that loading page 1 of the west tab fills only that tab's
 * LiveData. The test points the SDK's base-URL map at the server, asks the view model for the
 * songs, polls with await until the west value arrives, and shuts the server down whatever
 * happens.
 */
package com.zaltatro.android.auto.ui.fragment.newsong;

import static org.junit.Assert.assertNull;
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

/** A new-song tab loads its first page from the music server into that tab's list only. */
@RunWith(RobolectricTestRunner.class)
public class NewSongViewModelTest {

    @Test
    public void westTabGetsNewSongsFromServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK gets its context first, before the store or the view model below is touched.
        ContextProvider.get().setContext(app);
        MusicServer server = new MusicServer();
        server.start();
        try {
            // The SDK keeps its base-URL map in its own store (the one the app hands its setting to).
        java.util.HashMap<Integer, String> urls = new java.util.HashMap<>();
        urls.put(100, server.baseUrl());
        PreferenceStore.getInstance().setHttpBaseUrlProxyMap(urls);
            NewSongViewModel model = new NewSongViewModel();
            model.loadSongs(NewSongViewModel.SongType.TYPE_WEST, 1);
            // The status LiveData is passed only so that a timeout message can show its value.
            Response<SongList> response = await(model.westSongs, model.statusLiveData);
            assertTrue(response.isSuccess());
            assertTrue(!response.getData().list.isEmpty());
            // The china tab was never asked for, so its value stays null.
            assertNull(model.chinaSongs.getValue());
        } finally {
            // Shutdown sits in finally so a failed assertion does not leave the server running.
            server.shutdown();
        }
    }

    /**
     * Polls every 10 ms for up to 10 s, idling the main looper on each turn so that posted updates
     * reach the LiveData; a value set on the third turn returns after about 30 ms.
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
