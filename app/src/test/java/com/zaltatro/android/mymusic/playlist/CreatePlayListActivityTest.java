/*
 * Launches CreatePlayListActivity, types a name, taps confirm and runs queued main-thread work. It
 * then checks three outcomes: a playlist with that name exists in the store, the activity set
 * RESULT_OK with the name under title_name_key, and the activity is finishing.
 */
package com.zaltatro.android.mymusic.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.playerHD.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new-playlist page stores a cloud playlist under the typed name and hands the name back. */
@RunWith(RobolectricTestRunner.class)
public class CreatePlayListActivityTest {

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void confirmCreatesTheNamedPlaylist() {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        CreatePlayListActivity page = Robolectric.buildActivity(CreatePlayListActivity.class).setup().get();

        ((EditText) page.findViewById(R.id.new_playlist_name)).setText("Road Trip");
        page.findViewById(R.id.create_playlist_confirm).performClick();
        // Idling the main looper runs any work the click posted, so the playlist and the result
        // are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Playlist list = PlaylistDao.getPlaylistByName("Road Trip", 1 /* a guest's lists are local */);
        assertNotNull(list);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("Road Trip", shadowOf(page).getResultIntent().getStringExtra("title_name_key"));
        // isFinishing confirms that the page closed itself after handing back its result.
        assertTrue(page.isFinishing());
    }
}
