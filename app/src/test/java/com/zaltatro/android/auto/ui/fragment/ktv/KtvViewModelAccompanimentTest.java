/*
 * Drives KtvViewModel against the local server fixture: a known song id must yield a successful
 * response carrying that song's id and name, and an unknown id must yield a failed one.
 */
package com.zaltatro.android.auto.ui.fragment.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Accompaniment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The KTV page asks the server for a song's accompaniment before singing; a song without one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KtvViewModelAccompanimentTest {

    @Test
    public void songGetsItsAccompanimentAndAnUnknownSongNone() throws Exception {
        ServerFixture fixture = new ServerFixture();
        KtvViewModel model = new KtvViewModel();
        model.requestAccompaniment("1001");
        // The result arrives asynchronously, so the test polls the LiveData until a value lands.
        ServerFixture.waitFor(() -> model.accompanimentResult.getValue() != null);
        Response<Accompaniment> found = model.accompanimentResult.getValue();
        assertTrue(found.isSuccess());
        assertEquals("1001", found.getData().songId);
        assertEquals("Open Road", found.getData().songName);

        model.requestAccompaniment("no-such-song");
        // The LiveData already holds the first response, so this wait ends on any new object
        // rather than on a non-null value.
        ServerFixture.waitFor(() -> model.accompanimentResult.getValue() != found);
        // The server is stopped before the last assertion, so a failing assertion there does not
        // leave it running.
        fixture.stop();
        assertFalse(model.accompanimentResult.getValue().isSuccess());
    }
}
