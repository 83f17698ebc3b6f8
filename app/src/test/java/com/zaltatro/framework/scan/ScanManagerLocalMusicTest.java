package com.zaltatro.framework.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.ultimatetv.UltimateTv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The car app's scan walks the storage and saves the songs it finds in the car database's LocalMusic table; files
 * of 100 KB or less and songs of 60 s or less are left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanManagerLocalMusicTest {

    @Test
    public void scanSavesLongSongsAndDropsShortAndSmallFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UltimateTv.onApplicationCreate(app);
        // the car database is a singleton that an earlier test of this JVM may have opened on its own files, with the
        // songs its scan saved in them: open it anew on this test's files, as a fresh process does
        Field db = KugouAutoDatabase.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        db.set(null, null);
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/road");
        dir.mkdirs();
        String song = audio(new File(dir, "open_road.mp3"), 200 * 1024, "125000", "Open Road");
        audio(new File(dir, "jingle.mp3"), 200 * 1024, "60000", "Jingle");
        audio(new File(dir, "tiny.mp3"), 1024, "125000", "Tiny");

        final CountDownLatch done = new CountDownLatch(1);
        final int[] saved = {-1};
        ScanManager scanner = ScanManager.getInstance(app);
        scanner.addScanListener(new ScanManager.ScanListener() {
            public void onScanStart() {
            }

            public void onScanProgress(int newSaveSongs, int scanSuccessNumbers, int totalScanNumbers) {
            }

            public void onScanStopped() {
            }

            public void onScanComplete(int scanHaveSavedNumbers) {
                saved[0] = scanHaveSavedNumbers;
                done.countDown();
            }
        });
        scanner.startScan(true, false, false, true);
        assertTrue("scan did not finish", done.await(20, TimeUnit.SECONDS));

        List<LocalMusic> musics = KugouAutoDatabase.getInstance().localMusicDao().getAll().blockingFirst();
        assertEquals(1, saved[0]);
        assertEquals(1, musics.size());
        assertEquals(song, musics.get(0).getFilePath());
        assertEquals("Open Road", musics.get(0).getTrackName());
        assertEquals("Kai Ren", musics.get(0).getArtistName());
    }

    /** A file of the given size whose tags (read through MediaMetadataRetriever) give a duration and title. */
    private static String audio(File file, int size, String durationMs, String title) throws Exception {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Kai Ren");
        return path;
    }
}
