/*
 * Starts the SDK and routes key 100 of the base-URL map to the stub MusicServer. It then runs a
 * search for "paper moon" on page 1 with 10 results per page, and checks that the response
 * succeeds with exactly one song, id 1006, named Paper Moon.
 */
package com.zaltatro.ultimatetv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.stub.musicserver.MusicServer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SearchSongList;
import com.zaltatro.ultimatetv.entity.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** A song search through UltimateSongApi reaches the server (the base-URL map points at it) and parses the songs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UltimateSongApiSearchTest {

    @Test
    public void searchReturnsTheMatchingSongs() throws Exception {
        UltimateTv.onApplicationCreate(RuntimeEnvironment.getApplication());
        MusicServer server = new MusicServer();
        server.start();
        HashMap<Integer, String> urls = new HashMap<>();
        urls.put(100, server.baseUrl());
        // setConfig comes before the search, so the request goes to the stub's base URL.
        UltimateTv.getInstance().setConfig(new UltimateTv.Config().baseUrlProxyMap(urls));

        // blockingFirst holds the test thread until the observable emits its first response, so
        // the server is shut down only after the reply has arrived.
        Response<SearchSongList> response = UltimateSongApi.getSearchSongList(1, 10, "paper moon").blockingFirst();
        server.shutdown();

        assertTrue(response.isSuccess());
        // Exactly one match is expected, so the stub's search must leave out every other song.
        assertEquals(1, response.getData().list.size());
        Song song = response.getData().list.get(0);
        assertEquals("1006", song.songId);
        assertEquals("Paper Moon", song.songName);
    }
}
