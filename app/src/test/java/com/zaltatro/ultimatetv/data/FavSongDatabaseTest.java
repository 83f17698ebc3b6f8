/*
 * Each test gets a fresh in-memory FavSongDatabase: @Before builds it and @After closes it, so no
 * rows carry over. allowMainThreadQueries lets the DAO run on the test thread. The test inserts
 * rows for two users and checks three things. Lists are per user with the newest updateTimestamp
 * first, counts are per user, and a delete by user and song removes only that pair's row.
 */
package com.zaltatro.ultimatetv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.room.Room;

import com.zaltatro.ultimatetv.data.dao.SongDao;
import com.zaltatro.ultimatetv.data.entity.SongEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavSongDatabaseTest {
    private FavSongDatabase db;
    private SongDao dao;

    @Before
    public void open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), FavSongDatabase.class)
                .allowMainThreadQueries()
                .build();
        dao = db.favSongDao();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Builds a row whose name is derived from its id, so s1 becomes name-s1. The flag is set to
     * true so the test can check it survives a round trip.
     */
    private static SongEntity song(String userId, String songId, long time) {
        SongEntity e = new SongEntity();
        e.userId = userId;
        e.songId = songId;
        e.songName = "name-" + songId;
        e.updateTimestamp = time;
        e.isDeviceMediaAssets = true;
        return e;
    }

    @Test
    public void songsArePerUserNewestFirstAndDeletedByUserAndSong() {
        dao.insert(song("u1", "s1", 100));
        dao.insert(song("u1", "s2", 200));
        // The same song id s1 is stored under a second user, which later shows that deleting u1's
        // s1 leaves u2's row alone.
        dao.insert(song("u2", "s1", 300));

        List<SongEntity> u1 = dao.getAllByUserId("u1");
        assertEquals(2, u1.size());
        // s2, at time 200, comes before s1, at time 100.
        assertEquals("s2", u1.get(0).songId);
        assertEquals(true, u1.get(0).isDeviceMediaAssets);
        assertEquals(1, dao.countByUserId("u2"));

        // The delete returns its row count, which must be 1 here: u2's s1 does not match.
        assertEquals(1, dao.deleteBySongId("u1", "s1"));
        assertNull(dao.getBySongId("u1", "s1"));
        assertEquals("name-s1", dao.getBySongId("u2", "s1").songName);
    }
}
