/*
 * Each test gets a fresh in-memory HistoryAppDatabase. It records plays of playlists a at 100, b
 * at 200 and a again at 300. getAllPlaylist then has to hold two entries with a first, so
 * inserting an id that already exists replaces its row rather than adding one, and rows are
 * ordered by playedTime from newest.
 */
package com.zaltatro.ultimatetv.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.room.Room;

import com.zaltatro.ultimatetv.data.entity.RecentPlaylist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The recent playlists the recent page shows (RecentPlaylistDaoImpl on the history database):
 * newest play first, and a playlist played again moves to the top instead of showing twice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentPlaylistHistoryTest {
    private HistoryAppDatabase db;

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), HistoryAppDatabase.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Builds a play record whose name is derived from its id.
     */
    private static RecentPlaylist played(String id, long time) {
        RecentPlaylist p = new RecentPlaylist();
        p.playlistId = id;
        p.playlistName = "list " + id;
        p.playedTime = time;
        return p;
    }

    @Test
    public void replayMovesPlaylistToTop() {
        db.recentPlaylistDao().insert(played("a", 100));
        db.recentPlaylistDao().insert(played("b", 200));
        // The second play of a carries a later time, so it must both replace a's earlier row and
        // move a above b.
        db.recentPlaylistDao().insert(played("a", 300));

        // blockingGet waits on the test thread for the query's single result.
        List<RecentPlaylist> list = db.recentPlaylistDao().getAllPlaylist().blockingGet();
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).playlistId);
        assertEquals("b", list.get(1).playlistId);
    }
}
