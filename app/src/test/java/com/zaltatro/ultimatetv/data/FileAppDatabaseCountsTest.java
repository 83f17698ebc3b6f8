/*
 * Each test builds a fresh in-memory FileAppDatabase and closes it afterwards. Rows are added
 * through kgFileDao with a key, file type, class id and size. Counts are then read back through
 * cacheSongDao, localSongDao and kgFileDao, so the tests check how these DAOs filter the same
 * table.
 */
package com.zaltatro.ultimatetv.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.room.Room;

import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The file database's counts of cached songs and its download queries (StartupInfoTask, SongDownloadManager). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileAppDatabaseCountsTest {
    private FileAppDatabase db;

    @Before
    public void open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), FileAppDatabase.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * The key also serves as the song id, so each row can be found by one string.
     */
    private void insert(String key, int fileType, int classId, long size) {
        KGFile file = new KGFile();
        file.setFileKey(key);
        file.setSongId(key);
        file.setFileType(fileType);
        file.setClassId(classId);
        file.setFileSize(size);
        db.kgFileDao().insert(file);
    }

    @Test
    public void cachedSongsLeaveOutDownloadsAccompanimentsAndMvs() {
        // On an empty table the total size is 0L, not a missing value.
        assertEquals(0, db.cacheSongDao().getCount());
        assertEquals(0L, db.cacheSongDao().getTotalSize());
        insert("cache1", 0, 0, 50);
        insert("cache2", 0, 0, 25);
        insert("download", 2, 0, 100);
        insert("acc", 6, 0, 30);
        insert("mv", 0, 2, 70);
        // Of the five rows, only cache1 and cache2 (type 0, class 0) count. The type 2 row, the
        // type 6 row and the class 2 row are left out, so the total is 50 plus 25, which is 75.
        assertEquals(2, db.cacheSongDao().getCount());
        assertEquals(75L, db.cacheSongDao().getTotalSize());
        // None of these rows counts as a local song.
        assertEquals(0, db.localSongDao().getCount());
    }

    @Test
    public void longAudioDownloadsAreTheDownloadsGivenAProgram() {
        insert("song", 2, 0, 100);
        insert("book", 2, 0, 100);
        insert("cache", 0, 0, 100);
        // The two type 2 rows are download files, but the type 0 row is not. None is long audio
        // yet.
        assertEquals(2, db.kgFileDao().getAllDownloadFiles().size());
        assertEquals(0, db.kgFileDao().getLongAudioFiles().size());
        // Giving book an album id of p1 and an offset of 3 makes it the one long-audio file. song
        // stays out because it has no album id, and the offset of 3 reads back by key.
        db.kgFileDao().updateAlbumIdAndOffset("book", "p1", 3);
        assertEquals(1, db.kgFileDao().getLongAudioFiles().size());
        assertEquals(3, db.kgFileDao().getByFileKey("book").getOffset());
    }
}
