/*
 * Runs one real SingerViewModel load against the test server fixture. It polls until songsLiveData
 * holds a response, stops the fixture, and then checks the response's size and each song's singer.
 */
package com.zaltatro.android.auto.ui.fragment.singer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The singer page's view model loads the singer's songs from the server: only that singer's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingerViewModelLoadTest {

    @Test
    public void singerSongsAreTheSingers() throws Exception {
        ServerFixture fixture = new ServerFixture();
        SingerViewModel model = new SingerViewModel();
        model.loadSongs("2001", 1, 50);
        // The load answers asynchronously, so the test polls the LiveData instead of reading it
        // right away.
        ServerFixture.waitFor(() -> model.songsLiveData.getValue() != null);
        fixture.stop();

        Response<SongList> response = model.songsLiveData.getValue();
        assertTrue(response.isSuccess());
        assertEquals(3, response.getData().list.size());
        // Every returned song must carry the requested singer id, so any other singer's song in
        // the response fails here.
        for (Song song : response.getData().list) {
            assertEquals("2001", song.singerId);
        }
    }
}
