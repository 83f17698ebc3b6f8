/*
 * Runs the favourite-cache DAOs of the car database against a fresh in-memory Room database for
 * each test. One test writes long-audio rows for two users, rewrites one at a newer version, then
 * prunes and queries them. The other checks playlist counts by list type after an update.
 */
package com.zaltatro.android.auto.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.room.Room;

import com.zaltatro.android.auto.entity.FavListEntity;
import com.zaltatro.android.auto.entity.FavLongAudioEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The favourite caches of the car database, in the steps the fav repositories run them
 * (FavLongAudioRepository.updatePreVersionList, FavPlaylistRepository, SongCountManager).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavCacheDaoTest {
    private KugouAutoDatabase db;

    @Before
    public void setUp() {
        // In-memory, so nothing outlives the test; main-thread queries are allowed because Room
        // otherwise rejects DAO calls on the main thread, where these tests make them.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), KugouAutoDatabase.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void versionSyncKeepsOnlyThisUsersCurrentRows() {
        db.longAudioDao().insert(Arrays.asList(
                new FavLongAudioEntity("u1", "p1", 10, 0, 1),
                new FavLongAudioEntity("u1", "p2", 5, 0, 1),
                new FavLongAudioEntity("u2", "p1", 10, 0, 1)));
        // a newer favourites version re-writes p1 only
        db.longAudioDao().insert(Arrays.asList(new FavLongAudioEntity("u1", "p1", 12, 2, 2)));

        // Expects 1, which holds only if the second insert replaced the u1/p1 row instead of
        // adding one: u1/p2, still carrying 1, is then the only old row.
        assertEquals(1, db.longAudioDao().deleteOldVersion("u1", 2));
        // Only the u2 row goes; u1's rows stay whatever their version.
        assertEquals(1, db.longAudioDao().deleteOtherUsers("u1"));
        assertNull(db.longAudioDao().findByProgram("u1", "p2"));
        // p2 is gone, so the list holds p1 alone, and its progress is the rewritten row's 2.
        assertEquals(2, db.longAudioDao().queryByUserAndPrograms("u1", Arrays.asList("p1", "p2")).get(0).getProgress());

        db.longAudioDao().clearUpdateCount("u1", "p1");
        // After clearUpdateCount the same row reads back with progress 0.
        assertEquals(0, db.longAudioDao().findByProgram("u1", "p1").getProgress());
    }

    @Test
    public void playlistsAreCountedByListType() {
        FavListEntity own = new FavListEntity();
        own.setPlaylistId("a");
        own.setListType(1);
        FavListEntity collected = new FavListEntity();
        collected.setPlaylistId("b");
        collected.setListType(2);
        db.favListDao().insertAll(Arrays.asList(own, collected));
        collected.setListType(1);
        db.favListDao().update(collected);

        // The update matched the stored "b" row rather than adding one, so both rows now count as
        // type 1 and queryAll still finds two.
        assertEquals(2, db.favListDao().getCountByType(1));
        assertEquals(0, db.favListDao().getCountByType(2));
        assertEquals(2, db.favListDao().queryAll().blockingGet().size());
    }
}
