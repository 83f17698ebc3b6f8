/*
 * Checks that the rank view model, asked for chart "7001", ends with a completed status and the
 * server's five songs in chart order. It starts the server fixture, loads, polls until the status
 * leaves LOADING, stops the server, and only then asserts on the two live values.
 */
package com.zaltatro.android.auto.ui.fragment.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rank page's view model loads a chart's songs from the server, in the chart's order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RankViewModelLoadTest {

    @Test
    public void chartSongsArriveInOrder() throws Exception {
        ServerFixture fixture = new ServerFixture();
        RankViewModel model = new RankViewModel();
        model.loadSongList("7001", 1, 50);
        // A null status means the load has not reported yet, so the wait needs both a status and a
        // state other than LOADING.
        ServerFixture.waitFor(() -> model.statusLiveData.getValue() != null
                && model.statusLiveData.getValue().state != RequestStatus.RequestState.LOADING);
        // The server is stopped before the asserts, so a failed assert does not leave it running.
        fixture.stop();

        assertEquals(RequestStatus.RequestState.COMPLETED, model.statusLiveData.getValue().state);
        Response<SongList> response = model.songListLiveData.getValue();
        assertTrue(response.isSuccess());
        assertEquals(5, response.getData().list.size());
        // Checking the first entry's id ties the list's order to the fixture's chart, not just its
        // size.
        assertEquals("1004", response.getData().list.get(0).songId);
    }
}
